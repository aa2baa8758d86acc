// Stand-in for the native WebRTC engine (org.webrtc), which cannot load under Robolectric:
// a peer connection that keeps its signalling state, writes offers and answers as plain SDP text
// (one audio section, an a=msid line per local track), takes remote descriptions and ICE candidates,
// and hands each remote track named in a remote description to the observer's onAddTrack.
// State changes happen in the call; observer callbacks run afterwards on one signalling thread, as
// the engine's do. No media flows and no sound is played.
package org.webrtc

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class PeerConnection internal constructor(private val observer: Observer) {

    enum class SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
    enum class IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    enum class IceGatheringState { NEW, GATHERING, COMPLETE }
    enum class BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }
    enum class RtcpMuxPolicy { NEGOTIATE, REQUIRE }
    enum class TcpCandidatePolicy { ENABLED, DISABLED }
    enum class ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }
    enum class SdpSemantics { PLAN_B, UNIFIED_PLAN }
    enum class IceTransportsType { NONE, RELAY, NOHOST, ALL }

    class IceServer private constructor(val urls: List<String>, val username: String, val password: String) {
        class Builder internal constructor(private val urls: List<String>) {
            private var username = ""
            private var password = ""
            fun setUsername(username: String) = apply { this.username = username }
            fun setPassword(password: String) = apply { this.password = password }
            fun createIceServer() = IceServer(urls, username, password)
        }

        companion object {
            @JvmStatic fun builder(uri: String) = Builder(listOf(uri))
        }
    }

    class RTCConfiguration(@JvmField val iceServers: List<IceServer>) {
        @JvmField var bundlePolicy = BundlePolicy.BALANCED
        @JvmField var rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE
        @JvmField var tcpCandidatePolicy = TcpCandidatePolicy.ENABLED
        @JvmField var continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE
        @JvmField var sdpSemantics = SdpSemantics.UNIFIED_PLAN
        @JvmField var iceTransportsType = IceTransportsType.ALL
    }

    interface Observer {
        fun onSignalingChange(state: SignalingState?)
        fun onIceConnectionChange(state: IceConnectionState?)
        fun onIceConnectionReceivingChange(receiving: Boolean)
        fun onIceGatheringChange(state: IceGatheringState?)
        fun onIceCandidate(candidate: IceCandidate?)
        fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?)
        fun onAddStream(stream: MediaStream?)
        fun onRemoveStream(stream: MediaStream?)
        fun onDataChannel(channel: DataChannel?)
        fun onRenegotiationNeeded()
        fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>?)
    }

    private val id = ids.incrementAndGet()
    private var state = SignalingState.STABLE
    private val sendersList = mutableListOf<RtpSender>()
    private val remoteTrackIds = mutableSetOf<String>()
    private var remoteDescription: SessionDescription? = null

    val senders: List<RtpSender> get() = synchronized(this) { sendersList.toList() }

    @Synchronized fun signalingState(): SignalingState = state

    fun addTrack(track: MediaStreamTrack?, streamIds: List<String>): RtpSender? {
        if (track == null) return null
        val sender = synchronized(this) {
            if (state == SignalingState.CLOSED) return null
            RtpSender("sender_${track.id()}", track, streamIds).also { sendersList.add(it) }
        }
        post { observer.onRenegotiationNeeded() }
        return sender
    }

    @Synchronized fun removeTrack(sender: RtpSender): Boolean = sendersList.remove(sender)

    /**
     * The constraints are ignored, and the offer lists only the senders present at this moment.
     */
    fun createOffer(sdpObserver: SdpObserver, constraints: MediaConstraints) {
        val sdp = synchronized(this) { if (state == SignalingState.CLOSED) null else writeSdp() }
        post {
            if (sdp == null) sdpObserver.onCreateFailure("PeerConnection is closed")
            else sdpObserver.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, sdp))
        }
    }

    fun createAnswer(sdpObserver: SdpObserver, constraints: MediaConstraints) {
        val sdp = synchronized(this) { if (state != SignalingState.HAVE_REMOTE_OFFER) null else writeSdp() }
        post {
            if (sdp == null) sdpObserver.onCreateFailure("createAnswer needs a remote offer (state $state)")
            else sdpObserver.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, sdp))
        }
    }

    fun setLocalDescription(sdpObserver: SdpObserver, sdp: SessionDescription) {
        val next = when (sdp.type) {
            SessionDescription.Type.OFFER -> if (signalingState() == SignalingState.STABLE || signalingState() == SignalingState.HAVE_LOCAL_OFFER) SignalingState.HAVE_LOCAL_OFFER else null
            else -> if (signalingState() == SignalingState.HAVE_REMOTE_OFFER) SignalingState.STABLE else null
        }
        if (!apply(next) {}) {
            post { sdpObserver.onSetFailure("Cannot set local ${sdp.type} in state $state") }
            return
        }
        post {
            sdpObserver.onSetSuccess()
            observer.onIceGatheringChange(IceGatheringState.GATHERING)
            observer.onIceCandidate(IceCandidate("0", 0, "candidate:$id 1 udp 2122260223 127.0.0.1 ${9000 + id} typ host"))
            observer.onIceGatheringChange(IceGatheringState.COMPLETE)
        }
    }

    fun setRemoteDescription(sdpObserver: SdpObserver, sdp: SessionDescription) {
        val next = when (sdp.type) {
            // A PRANSWER falls into the answer branch and moves HAVE_LOCAL_OFFER straight to
            // STABLE, unlike the real engine, which goes to HAVE_REMOTE_PRANSWER.
            // setLocalDescription treats a local PRANSWER the same way, so neither pranswer state
            // is ever reached here.
            SessionDescription.Type.OFFER -> if (signalingState() == SignalingState.STABLE) SignalingState.HAVE_REMOTE_OFFER else null
            else -> if (signalingState() == SignalingState.HAVE_LOCAL_OFFER) SignalingState.STABLE else null
        }
        if (!apply(next) { remoteDescription = sdp }) {
            post { sdpObserver.onSetFailure("Cannot set remote ${sdp.type} in state $state") }
            return
        }
        // Each a=msid:<stream> <track> line names a remote track; a new one is handed to onAddTrack.
        val newTracks = sdp.description.lines().filter { it.startsWith("a=msid:") }
            .map { it.removePrefix("a=msid:").trim().split(" ") }
            .filter { it.size == 2 && synchronized(this) { remoteTrackIds.add(it[1]) } }
        post {
            sdpObserver.onSetSuccess()
            newTracks.forEach { (streamId, trackId) ->
                val track = AudioTrack(trackId)
                val stream = MediaStream(streamId).apply { audioTracks.add(track) }
                observer.onAddTrack(RtpReceiver(track), arrayOf(stream))
            }
        }
    }

    /**
     * The candidate itself is never read: once a remote description is set and the connection is
     * open, any candidate returns true and reports CONNECTED at once, whereas the real engine
     * reports CONNECTED only after connectivity checks succeed.
     */
    fun addIceCandidate(candidate: IceCandidate): Boolean {
        synchronized(this) {
            if (remoteDescription == null || state == SignalingState.CLOSED) return false
        }
        post { observer.onIceConnectionChange(IceConnectionState.CONNECTED) }
        return true
    }

    fun close() {
        if (signalingState() != SignalingState.CLOSED && apply(SignalingState.CLOSED) {}) {
            post { observer.onIceConnectionChange(IceConnectionState.CLOSED) }
        }
    }

    /** Closes; nothing native to free here. */
    fun dispose() = close()

    /** Moves to [next] (null: refused), running [change] under the lock, and tells the observer. */
    private fun apply(next: SignalingState?, change: () -> Unit): Boolean {
        if (next == null) return false
        val changed = synchronized(this) {
            change()
            (state != next).also { state = next }
        }
        if (changed) post { observer.onSignalingChange(next) }
        return true
    }

    /** One audio section; a=msid lines for the local tracks, or recvonly when there are none. */
    private fun writeSdp(): String = buildString {
        append("v=0\r\no=- $id 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
        append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\n")
        val audio = sendersList.filter { it.track() != null }
        append(if (audio.isEmpty()) "a=recvonly\r\n" else "a=sendrecv\r\n")
        audio.forEach { append("a=msid:${it.streamIds.firstOrNull() ?: "-"} ${it.track()!!.id()}\r\n") }
        append("a=rtpmap:111 opus/48000/2\r\n")
    }

    private fun post(task: () -> Unit) {
        signalingThread.execute(task)
    }

    private companion object {
        val ids = AtomicLong()
        val signalingThread = Executors.newSingleThreadExecutor { r -> Thread(r, "webrtc-signaling").apply { isDaemon = true } }
    }
}
