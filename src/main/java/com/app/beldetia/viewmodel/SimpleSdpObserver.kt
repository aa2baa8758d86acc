/*
 * Logs each SdpObserver callback and nothing more, prefixing the instance tag; open so subclasses
 * can override the callbacks they act on.
 */
package com.app.beldetia.viewmodel

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

open class SimpleSdpObserver(private val tag: String) : SdpObserver {
    /**
     * Ignores the created description; nothing is set on a peer connection here.
     */
    override fun onCreateSuccess(description: SessionDescription?) {
        android.util.Log.d("SimpleSdpObserver", "[$tag] onCreateSuccess")
    }
    override fun onSetSuccess() {
        android.util.Log.d("SimpleSdpObserver", "[$tag] onSetSuccess")
    }
    override fun onCreateFailure(error: String?) {
        android.util.Log.e("SimpleSdpObserver", "[$tag] onCreateFailure: $error")
    }
    override fun onSetFailure(error: String?) {
        android.util.Log.e("SimpleSdpObserver", "[$tag] onSetFailure: $error")
    }
}
