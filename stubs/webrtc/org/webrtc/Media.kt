// Stand-in for the native WebRTC engine (org.webrtc), which cannot load under Robolectric:
// media objects that only carry their ids and flags; no sound is captured or played.
package org.webrtc

class SessionDescription(@JvmField val type: Type, @JvmField val description: String) {
    enum class Type { OFFER, PRANSWER, ANSWER }
}

class IceCandidate(@JvmField val sdpMid: String, @JvmField val sdpMLineIndex: Int, @JvmField val sdp: String)

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)
    @JvmField val mandatory: MutableList<KeyValuePair> = mutableListOf()
    @JvmField val optional: MutableList<KeyValuePair> = mutableListOf()
}

/**
 * Keeps only id, kind and enabled flag: setEnabled always returns true and dispose does nothing,
 * while the real track wraps a native object that dispose frees.
 */
open class MediaStreamTrack(private val trackId: String, private val trackKind: String) {
    private var isEnabled = true
    fun id(): String = trackId
    fun kind(): String = trackKind
    fun enabled(): Boolean = isEnabled
    fun setEnabled(enable: Boolean): Boolean { isEnabled = enable; return true }
    open fun dispose() {}
}

class AudioTrack(id: String) : MediaStreamTrack(id, "audio")

class AudioSource { fun dispose() {} }

class MediaStream(private val streamId: String) {
    @JvmField val audioTracks: MutableList<AudioTrack> = mutableListOf()
    fun getId(): String = streamId
}

class RtpSender(private val senderId: String, private val sendTrack: MediaStreamTrack?, internal val streamIds: List<String>) {
    fun id(): String = senderId
    fun track(): MediaStreamTrack? = sendTrack
}

class RtpReceiver(private val receiveTrack: MediaStreamTrack?) {
    fun track(): MediaStreamTrack? = receiveTrack
}

class DataChannel(private val channelLabel: String) {
    fun label(): String = channelLabel
}

class DefaultVideoEncoderFactory(eglContext: Any?, enableIntelVp8Encoder: Boolean, enableH264HighProfile: Boolean)

class DefaultVideoDecoderFactory(eglContext: Any?)
