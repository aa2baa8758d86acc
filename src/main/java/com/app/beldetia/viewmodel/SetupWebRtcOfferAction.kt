/*
 * Requests a WebRTC offer from the lobby for one user.
 */
package com.app.beldetia.viewmodel

import com.app.bebinim.viewmodel.LobbyViewModel

private class SetupWebRtcOfferAction(
    private val lobbyViewModel: LobbyViewModel,
    private val userId: String
) {
    suspend fun run() {
        // No-op when the manager is null or lacks a peer connection for this user.
        if (lobbyViewModel.voiceChatManager?.getPeerConnection(userId) != null) {
            lobbyViewModel.createOfferForUser(userId)
        }
    }
}
