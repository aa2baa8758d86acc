package com.app.beldetia.viewmodel

import android.util.Log
import com.app.bebinim.viewmodel.LobbyViewModel
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

private const val TAG = "LobbyViewModel"

/**
* Observer for the answer to a received offer: sets it as local description and sends it to the user
*/
class HandleOfferObserver(
    private val peerConnection: PeerConnection,
    private val lobbyViewModel: LobbyViewModel,
    private val userId: String
) : SimpleSdpObserver("createAnswer") {
    /**
     * A null answer is ignored silently, so the remote user receives no answer.
     */
    override fun onCreateSuccess(description: SessionDescription?) {
        description?.let {
            // The answer is sent without waiting for setLocalDescription to finish; a failure
            // there reaches only the SimpleSdpObserver callback.
            peerConnection.setLocalDescription(SimpleSdpObserver("setLocalDesc"), it)
            lobbyViewModel.webSocketManager.sendAnswer(userId, it.description)
            Log.d(TAG, "📤 Sent answer to $userId")
        }
    }
}
