package com.app.beldetia.viewmodel

import android.util.Log
import com.app.bebinim.viewmodel.LobbyViewModel
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

private const val TAG = "LobbyViewModel"

/**
* Observer for a created offer: sets it as local description and sends it to the user
*/
class CreateOfferObserver(
    private val peerConnection: PeerConnection,
    private val lobbyViewModel: LobbyViewModel,
    private val userId: String
) : SimpleSdpObserver("createOffer") {
    /**
     * A null description is ignored, so no offer is sent and nothing reports a failure.
     */
    override fun onCreateSuccess(description: SessionDescription?) {
        description?.let {
            // The local description is applied before the offer is sent, but its result is not
            // awaited; SimpleSdpObserver only receives the outcome.
            peerConnection.setLocalDescription(SimpleSdpObserver("setLocalDesc"), it)
            lobbyViewModel.webSocketManager.sendOffer(userId, it.description)
            Log.d(TAG, "📤 Sent offer to $userId")
        }
    }
}
