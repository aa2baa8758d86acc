package com.app.beldetia.viewmodel

import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * Same delegation as existingUserOfferCallback; both reach createOfferForUser.
 */
suspend fun LobbyViewModel.newUserOfferCallback(userId: String) {
    // Suspends until createOfferForUser returns and adds no handling of its own, so its exceptions
    // reach the caller.
    createOfferForUser(userId)
}
