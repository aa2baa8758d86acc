package com.app.beldetia.viewmodel

import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * Defers applying a remote answer for one peer until run is called on a coroutine.
 */
private class SetupWebRtcAnswerAction(
    private val model: LobbyViewModel,
    private val userId: String,
    private val sdp: String
) {
    suspend fun run() {
        model.handleAnswer(userId, sdp)
    }
}
