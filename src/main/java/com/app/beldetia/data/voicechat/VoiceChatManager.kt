package com.app.beldetia.data.voicechat

import android.content.Context
import android.media.AudioManager
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver

class VoiceChatManager private constructor(context: Context) {

    /**
     * The application context is kept so the singleton never holds an Activity alive.
     */
    private val appContext = context.applicationContext

    // Track reuse: we create one audio track and add it to all peer connections
    private var audioSource: AudioSource? = null
    private var localAudioTrack: AudioTrack? = null

    private val peerConnections = mutableMapOf<String, PeerConnection>()
    var peerConnectionFactory: PeerConnectionFactory? = null
        private set

    // Current ICE servers — updated via updateIceServers() before connecting
    private var currentIceServers: List<PeerConnection.IceServer> = listOf(
        PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer()
    )

    // Callback: invoked when a peer connection needs renegotiation
    var onNeedRenegotiation: ((userId: String) -> Unit)? = null

    private val _isRecording = MutableStateFlow(false)
    val isRecording: StateFlow<Boolean> = _isRecording

    private val audioManager: AudioManager =
        appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    companion object {
        private const val TAG = "VoiceChatManager"

        @Volatile
        private var INSTANCE: VoiceChatManager? = null

        fun getInstance(context: Context): VoiceChatManager =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: VoiceChatManager(context).also { INSTANCE = it }
            }
    }

    init {
        initializePeerConnectionFactory()
    }

    /**
     * Update the ICE servers used for new peer connections.
     * Call this BEFORE creating peer connections.
     */
    fun updateIceServers(servers: List<PeerConnection.IceServer>) {
        currentIceServers = servers
        Log.d(TAG, "✅ ICE servers updated: ${servers.size} servers")
    }

    private fun initializePeerConnectionFactory() {
        val initializationOptions = PeerConnectionFactory.InitializationOptions.builder(appContext)
            .setEnableInternalTracer(false)
            .setFieldTrials("")
            .createInitializationOptions()
        // Process-wide library setup that must run before the factory is built.
        PeerConnectionFactory.initialize(initializationOptions)

        val videoEncoderFactory =
            DefaultVideoEncoderFactory(/* eglContext= */ null,
                /* enableIntelVp8Encoder= */ false,
                /* enableH264HighProfile= */ false
            )
        val videoDecoderFactory = DefaultVideoDecoderFactory(/* eglContext= */ null)

        val builder = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(videoEncoderFactory)
            .setVideoDecoderFactory(videoDecoderFactory)

        // Keeping the network monitor on lets the library see interface changes.
        builder.setOptions(PeerConnectionFactory.Options().apply {
            disableNetworkMonitor = false
        })

        peerConnectionFactory = builder.createPeerConnectionFactory()
        Log.d(TAG, "✅ PeerConnectionFactory initialized")
    }

    /**
     * Start recording audio for voice chat.
     *
     * Optimization: instead of creating a NEW track each time (which requires
     * renegotiation on every peer connection), we reuse the SAME audio track.
     * If a track already exists on a peer connection, we just re-enable it via
     * setEnabled(true) — this needs no renegotiation.
     */
    fun startRecording() {
        if (_isRecording.value) {
            Log.d(TAG, "Already recording")
            return
        }

        try {
            // Create audio track only once — reuse across recording sessions
            if (localAudioTrack == null) {
                val audioConstraints = MediaConstraints().apply {
                    mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
                    mandatory.add(MediaConstraints.KeyValuePair("googHighpassFilter", "true"))
                }

                audioSource = peerConnectionFactory?.createAudioSource(audioConstraints)
                localAudioTrack = peerConnectionFactory?.createAudioTrack(
                    "local_audio_${System.currentTimeMillis()}",
                    audioSource
                )
                Log.d(TAG, "🎤 Created new audio track")
            }
            // A reused track was disabled by stopRecording; it is enabled here also for connections
            // that get it later, from createPeerConnection.
            localAudioTrack?.setEnabled(true)

            // Add/enable track on all existing peer connections
            for ((userId, pc) in peerConnections) {
                // Check if this track already exists on this peer connection
                val existingSender = pc.senders.find { it.track()?.id() == localAudioTrack?.id() }
                if (existingSender == null) {
                    // Track not yet added — add it (requires renegotiation)
                    val sender = pc.addTrack(localAudioTrack, listOf("audio_stream"))
                    Log.d(TAG, "[$userId] 🎤 Added audio track: ${sender?.id()}")
                    // Adding a track changes the SDP, so the caller must send a new offer for this
                    // user; the library's own onRenegotiationNeeded below only logs.
                    onNeedRenegotiation?.invoke(userId)
                } else {
                    // Track already exists and was enabled above (no renegotiation needed!)
                    Log.d(TAG, "[$userId] 🎤 Re-enabled existing audio track — no renegotiation needed")
                }
            }

            // Set only after every connection got the track; if anything above throws, the flag
            // stays false and a later call retries, reusing any track already created.
            _isRecording.value = true
            Log.d(TAG, "🎤 Started recording audio")
        } catch (e: Exception) {
            Log.e(TAG, "Error starting recording: ${e.message}", e)
        }
    }

    /**
     * Stop recording audio.
     *
     * Optimization: instead of removing the track from peer connections
     * (which requires renegotiation), we just mute/disable it via setEnabled(false).
     * The track stays attached — no SDP change, no renegotiation needed.
     */
    fun stopRecording() {
        if (!_isRecording.value) {
            Log.d(TAG, "Not recording")
            return
        }

        try {
            // Mute the track — no renegotiation needed!
            localAudioTrack?.setEnabled(false)
            Log.d(TAG, "🎤 Audio track disabled (muted) — no renegotiation needed")

            _isRecording.value = false
            Log.d(TAG, "🎤 Stopped recording audio")
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping recording: ${e.message}", e)
        }
    }

    fun createPeerConnection(
        userId: String,
        onIceCandidate: (IceCandidate) -> Unit,
        onAddStream: (MediaStream) -> Unit
    ): PeerConnection? {
        // Locked on the instance so two callers for the same userId cannot both create a
        // connection; removePeerConnection and cleanup do not take this lock.
        synchronized(this) {
            if (peerConnections[userId] != null) {
                Log.d(TAG, "♻️ Reusing existing peer connection for $userId")
                return peerConnections[userId]
            }

            if (peerConnectionFactory == null) {
                Log.d(TAG, "⚠️ PeerConnectionFactory was null, reinitializing...")
                // Re-runs global initialization too; the factory is only assigned at construction
                // here, so this path runs only if that assignment produced null.
                initializePeerConnectionFactory()
            }

            return try {
                val configuration = PeerConnection.RTCConfiguration(currentIceServers).apply {
                    bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT
                    rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
                    tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
                    // Candidates are gathered once; a network change after gathering yields no new
                    // candidates without an ICE restart.
                    continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
                    // Unified Plan is required for addTrack/onAddTrack
                    sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
                    iceTransportsType = PeerConnection.IceTransportsType.ALL
                }

                val peerConnection = peerConnectionFactory?.createPeerConnection(
                    configuration,
                    object : PeerConnection.Observer {
                        override fun onSignalingChange(state: PeerConnection.SignalingState?) {
                            Log.d(TAG, "[$userId] Signaling state: $state")
                        }

                        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {
                            Log.d(TAG, "[$userId] ICE connection state: $state")
                        }

                        override fun onIceConnectionReceivingChange(receiving: Boolean) {
                            Log.d(TAG, "[$userId] ICE receiving: $receiving")
                        }

                        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) {
                            Log.d(TAG, "[$userId] ICE gathering state: $state")
                        }

                        override fun onIceCandidate(candidate: IceCandidate?) {
                            candidate?.let {
                                Log.d(TAG, "[$userId] New ICE candidate: ${it.sdp}")
                                onIceCandidate(it)
                            }
                        }

                        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {
                            Log.d(TAG, "[$userId] ICE candidates removed: ${candidates?.size}")
                        }

                        override fun onAddStream(stream: MediaStream?) {
                            // Unified Plan does not rely on this legacy callback, so the caller's
                            // onAddStream is invoked from onAddTrack instead.
                            Log.d(TAG, "[$userId] onAddStream (legacy): ${stream?.audioTracks?.size} audio tracks")
                        }

                        override fun onRemoveStream(stream: MediaStream?) {
                            Log.d(TAG, "[$userId] Stream removed")
                        }

                        override fun onDataChannel(channel: DataChannel?) {
                            Log.d(TAG, "[$userId] Data channel: ${channel?.label()}")
                        }

                        override fun onRenegotiationNeeded() {
                            Log.d(TAG, "[$userId] Renegotiation needed")
                        }

                        override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>?) {
                            // This fires when a remote audio/video track arrives (Unified Plan)
                            val track = receiver?.track()
                            Log.d(TAG, "[$userId] 🔊 onAddTrack: kind=${track?.kind()} enabled=${track?.enabled()}")
                            // Enable the remote track so we can hear the peer
                            if (track != null && track.kind() == "audio") {
                                track.setEnabled(true)
                                // Ensure speaker is on so we can hear through the loudspeaker
                                try {
                                    val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                                    // Communication mode routes playback through the voice-call
                                    // path with the device's echo handling; the speakerphone flag
                                    // then sends it to the loudspeaker instead of the earpiece.
                                    audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                                    audioManager.isSpeakerphoneOn = true
                                } catch (e: Exception) {
                                    Log.w(TAG, "Could not set speaker mode: ${e.message}")
                                }
                                // Only the first stream is passed on; a track arriving with an
                                // empty stream list never reaches the callback.
                                streams?.firstOrNull()?.let { onAddStream(it) }
                            }
                        }
                    }
                )

                // The non-null assertion throws when the factory returns null; the catch below
                // turns that into a null result, so the map never holds a null entry.
                peerConnections[userId] = peerConnection!!

                // If already recording, add existing audio track
                if (_isRecording.value && localAudioTrack != null) {
                    val sender = peerConnection.addTrack(localAudioTrack!!, listOf("audio_stream"))
                    Log.d(TAG, "[$userId] 🎤 Added existing audio track: ${sender?.id()}")
                }

                Log.d(TAG, "✅ Created peer connection for $userId")
                peerConnection
            } catch (e: Exception) {
                Log.e(TAG, "Error creating peer connection: ${e.message}", e)
                null
            }
        }
    }

    /**
     * Disposing a missing userId is a no-op; the entry is removed after dispose so the map never
     * holds a disposed connection.
     */
    fun removePeerConnection(userId: String) {
        peerConnections[userId]?.dispose()
        peerConnections.remove(userId)
        Log.d(TAG, "Removed peer connection for $userId")
    }

    fun getPeerConnection(userId: String): PeerConnection? = peerConnections[userId]

    fun getAllPeerConnections(): Map<String, PeerConnection> {
        // A snapshot copy, so callers iterating it are not affected by later adds or removals.
        return peerConnections.toMap()
    }

    /**
     * Clean up all resources.
     */
    fun cleanup() {
        // Disable the shared audio track
        localAudioTrack?.setEnabled(false)

        // Unregister from all peer connections and dispose them (dispose also closes)
        peerConnections.forEach { (_, pc) ->
            localAudioTrack?.let { track ->
                val sender = pc.senders.find { it.track() == track }
                if (sender != null) {
                    pc.removeTrack(sender)
                }
            }
            pc.dispose()
        }
        peerConnections.clear()

        // Dispose the shared audio track and source
        localAudioTrack?.dispose()
        localAudioTrack = null
        audioSource?.dispose()
        audioSource = null

        _isRecording.value = false

        // Undoes the communication mode and loudspeaker that a remote track turned on.
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isSpeakerphoneOn = false

        // The factory is not disposed, so new connections can be created after cleanup without
        // reinitializing.
        Log.d(TAG, "Cleaned up peer connections (factory kept alive)")
    }
}
