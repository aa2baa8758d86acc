package com.app.beldetia.viewmodel

/**
 * Thin wrapper that only delegates to createOfferForUser for this user.
 */
suspend fun LobbyViewModel.createOfferCallback1(userId: String) {
    createOfferForUser(userId)
}
