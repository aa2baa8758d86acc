/*
 * Thin suspend extension that asks the lobby to create an offer for a user.
 */
package com.app.beldetia.viewmodel

import com.app.bebinim.viewmodel.LobbyViewModel

suspend fun LobbyViewModel.existingUserOfferCallback(userId: String) {
    createOfferForUser(userId)
}
