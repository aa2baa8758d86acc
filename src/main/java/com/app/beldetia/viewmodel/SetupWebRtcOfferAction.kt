package com.app.beldetia.viewmodel

import com.app.bebinim.viewmodel.LobbyViewModel

private class SetupWebRtcOfferAction(
    private val model: LobbyViewModel,
    private val userId: String
) {
    suspend fun run() {
        // Only offers when a peer connection already exists for this user; otherwise nothing
        // happens.
        if (model.voiceChatManager?.getPeerConnection(userId) != null) {
            model.createOfferForUser(userId)
        }
    }
}
