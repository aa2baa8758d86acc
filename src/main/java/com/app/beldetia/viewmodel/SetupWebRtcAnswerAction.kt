/*
 * Bundles a user's answer SDP and forwards it to the lobby view model's handleAnswer when run.
 */
package com.app.beldetia.viewmodel

import com.app.bebinim.viewmodel.LobbyViewModel

private class SetupWebRtcAnswerAction(
    private val lobbyViewModel: LobbyViewModel,
    private val userId: String,
    private val sdp: String
) {
    suspend fun run() {
        lobbyViewModel.handleAnswer(userId, sdp)
    }
}
