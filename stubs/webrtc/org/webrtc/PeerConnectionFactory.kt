// Stand-in for the native WebRTC engine (org.webrtc), which cannot load under Robolectric:
// a factory whose setup steps are no-ops and whose peer connections are the plain ones in PeerConnection.kt.
package org.webrtc

import android.content.Context

class PeerConnectionFactory private constructor() {

    class InitializationOptions private constructor() {
        class Builder internal constructor() {
            fun setEnableInternalTracer(enable: Boolean) = this
            fun setFieldTrials(fieldTrials: String) = this
            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            @JvmStatic fun builder(context: Context) = Builder()
        }
    }

    class Options {
        @JvmField var disableNetworkMonitor: Boolean = false
    }

    class Builder internal constructor() {
        fun setVideoEncoderFactory(factory: DefaultVideoEncoderFactory?) = this
        fun setVideoDecoderFactory(factory: DefaultVideoDecoderFactory?) = this
        fun setOptions(options: Options?) = this
        fun createPeerConnectionFactory() = PeerConnectionFactory()
    }

    companion object {
        @JvmStatic fun initialize(options: InitializationOptions) {}
        @JvmStatic fun builder() = Builder()
    }

    fun createAudioSource(constraints: MediaConstraints?): AudioSource = AudioSource()

    fun createAudioTrack(id: String, source: AudioSource?): AudioTrack = AudioTrack(id)

    /**
     * Ignores the configuration, so ICE servers and policies change nothing, and never returns
     * null, while the real factory can return null when creation fails.
     */
    fun createPeerConnection(configuration: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? =
        PeerConnection(observer)
}
