package com.app.beldetia.viewmodel

import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * Same delegation as createOfferCallback1; both reach createOfferForUser.
 */
suspend fun LobbyViewModel.createOfferCallback2(userId: String) {
    createOfferForUser(userId)
}
