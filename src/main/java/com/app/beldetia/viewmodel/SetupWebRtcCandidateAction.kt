/*
 * Bundles a user's ICE candidate, media id and nullable line index; run passes all four to the
 * lobby's handleCandidate unchanged.
 */
package com.app.beldetia.viewmodel

import com.app.bebinim.viewmodel.LobbyViewModel

private class SetupWebRtcCandidateAction(
    private val lobbyViewModel: LobbyViewModel,
    private val userId: String,
    private val candidate: String,
    private val sdpMid: String,
    private val sdpMLineIndex: Int?
) {
    suspend fun run() {
        lobbyViewModel.handleCandidate(userId, candidate, sdpMid, sdpMLineIndex)
    }
}
