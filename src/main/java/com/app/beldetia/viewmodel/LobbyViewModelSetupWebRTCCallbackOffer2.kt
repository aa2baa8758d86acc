package com.app.beldetia.viewmodel

/**
 * Same delegation as createOfferCallback1; both reach createOfferForUser.
 */
suspend fun LobbyViewModel.createOfferCallback2(userId: String) {
    createOfferForUser(userId)
}
