package com.app.bebinim.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.model.ActiveLobby
import com.app.beldetia.data.model.ArchiveMovie
import com.app.beldetia.data.voicechat.MediaBroadcastManager
import com.app.beldetia.data.voicechat.VoiceChatManager
import com.app.beldetia.data.websocket.ChatMessage
import com.app.beldetia.data.websocket.ConnectionState
import com.app.beldetia.data.websocket.LobbyInfo
import com.app.beldetia.data.websocket.LobbyUser
import com.app.beldetia.data.websocket.MusicMetadata
import com.app.beldetia.data.websocket.PlaybackSyncState
import com.app.beldetia.data.websocket.ReadyStatus
import com.app.beldetia.data.websocket.SubtitleInfo
import com.app.beldetia.data.websocket.VideoSyncState
import com.app.beldetia.data.websocket.WebSocketManager
import com.app.beldetia.util.UserPreferences
import com.app.beldetia.viewmodel.NextEpisodePopupState
import com.app.beldetia.viewmodel.SerialContext
import com.app.beldetia.viewmodel.SimpleSdpObserver

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.json.JSONException
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

class LobbyViewModel : ViewModel() {

    internal val webSocketManager = WebSocketManager.getInstance()
    internal val apiService = RetrofitClient.apiService
    private val lobbyApiService = RetrofitClient.lobbyApiService


    // WebRTC Voice Chat
    internal var voiceChatManager: VoiceChatManager? = null
    private var mediaBroadcastManager: MediaBroadcastManager? = null

    private var isMicEnabled = false
    private var hasJoinedVoiceGroup = false  // Track if we've joined
    private var isTurnLoaded = false

    // StateFlows for UI
    val connectionState: StateFlow<ConnectionState> = webSocketManager.connectionState
    val lobbyInfo: StateFlow<LobbyInfo?> = webSocketManager.lobbyInfo
    val messages: StateFlow<List<ChatMessage>> = webSocketManager.messages
    val newMessageReceived: StateFlow<Boolean> = webSocketManager.newMessageReceived
    val users: StateFlow<List<LobbyUser>> = webSocketManager.users
    val currentVideoUrl: StateFlow<String?> = webSocketManager.currentVideoUrl
    val receivedPlaybackMode: StateFlow<String> = webSocketManager.currentPlaybackMode
    val sharedFileName: StateFlow<String?> = webSocketManager.sharedFileName
    val videoSyncState: StateFlow<VideoSyncState?> = webSocketManager.videoSyncState
    val playbackSyncState: StateFlow<PlaybackSyncState?> = webSocketManager.playbackSyncState
    val subtitleInfo: StateFlow<SubtitleInfo?> = webSocketManager.subtitleInfo
    val displayNames: StateFlow<Map<String, String>> = webSocketManager.displayNames
    val userIcons: StateFlow<Map<String, String>> = webSocketManager.userIcons
    val joinSuccess: StateFlow<String?> = webSocketManager.joinSuccess
    val currentUserId: StateFlow<String?> = webSocketManager.currentUserId
    val isHost: StateFlow<Boolean> = webSocketManager.isHost
    val usersWithMicEnabled: StateFlow<Set<String>> = webSocketManager.usersWithMicEnabled
    val lobbyClosed: StateFlow<Boolean> = webSocketManager.lobbyClosed
    val allUsersReady: StateFlow<Boolean> = webSocketManager.allUsersReady
    val readyStatus: StateFlow<ReadyStatus?> = webSocketManager.readyStatus

    // ✅ Music metadata flow
    val musicMetadata: StateFlow<MusicMetadata?> = webSocketManager.musicMetadata

    // REST API result
    internal val _createLobbyState = MutableStateFlow<CreateLobbyState>(CreateLobbyState.Idle)
    val createLobbyState: StateFlow<CreateLobbyState> = _createLobbyState

    // Store current auth token
    internal var currentToken: String = ""

    // Store lobby token for WebSocket registration
    internal var lobbyToken: String = ""

    // Store current lobby type
    private var currentLobbyType: String = "movie"

    private val _lobbyCode = MutableStateFlow<String?>(null)
    val lobbyCode: StateFlow<String?> = _lobbyCode

    private val _shouldNavigate = MutableStateFlow(false)

    // ✅ Active Lobbies
    private val _activeLobbies = MutableStateFlow<List<ActiveLobby>>(emptyList())
    val activeLobbies: StateFlow<List<ActiveLobby>> = _activeLobbies

    private val _activeLobbiesLoading = MutableStateFlow(false)
    val activeLobbiesLoading: StateFlow<Boolean> = _activeLobbiesLoading

    // ✅ Archive Movies
    private val _archiveMovies = MutableStateFlow<List<ArchiveMovie>>(emptyList())
    val archiveMovies: StateFlow<List<ArchiveMovie>> = _archiveMovies

    private val _archiveMoviesLoading = MutableStateFlow(false)
    val archiveMoviesLoading: StateFlow<Boolean> = _archiveMoviesLoading

    private val _archiveCategories = MutableStateFlow<List<String>>(emptyList())
    val archiveCategories: StateFlow<List<String>> = _archiveCategories

    // ✅ Selected Archive Movie
    internal val _selectedArchiveMovie = MutableStateFlow<ArchiveMovie?>(null)
    val selectedArchiveMovie: StateFlow<ArchiveMovie?> = _selectedArchiveMovie

    // ✅ Serial Episode Tracking
    internal val _serialContext = MutableStateFlow<SerialContext?>(null)
    val serialContext: StateFlow<SerialContext?> = _serialContext

    internal val _nextEpisodePopup = MutableStateFlow(NextEpisodePopupState())
    val nextEpisodePopup: StateFlow<NextEpisodePopupState> = _nextEpisodePopup

    /**
     * Initialize WebRTC voice chat and pre-join the voice group when a lobby is active
     */
    fun initVoiceChat(context: Context) {
        // The managers and WebSocket callbacks are set up only once per ViewModel; later calls
        // skip straight to the TURN fetch and the group join.
        if (voiceChatManager == null) {
            voiceChatManager = VoiceChatManager.getInstance(context)
            mediaBroadcastManager = MediaBroadcastManager.getInstance(context)
            setupWebRTCCallbacks()
        }

        if (currentToken.isNotEmpty()) {
            viewModelScope.launch {
                // Suspends until the TURN fetch finishes, so the voice group is joined after ICE
                // servers have been updated, or after the fetch has failed.
                loadTurnCredentials()

                val code = webSocketManager.lobbyInfo.value?.code
                // The flag makes the voice group join happen once per ViewModel, and only when a
                // lobby code is already known; sendMicToggle checks the same flag.
                if (!hasJoinedVoiceGroup && !code.isNullOrEmpty()) {
                    webSocketManager.joinVoiceGroup()
                    hasJoinedVoiceGroup = true
                    android.util.Log.d("LobbyViewModel", "🎙️ Pre-joined voice group (mic not started yet)")
                }
            }
        }
    }

    /**
     * Fetch TURN credentials and apply them to the VoiceChatManager.
     */
    private fun fetchAndApplyTurnCredentials() {
        viewModelScope.launch {
            try {
                val response = apiService.getTurnCredentials("Bearer $currentToken")
                if (response.isSuccessful) {
                    val turnResponse = response.body()
                    val iceServerDtos = turnResponse?.data?.iceServers

                    if (iceServerDtos != null) {
                        // Each URL of an entry becomes its own IceServer, and credentials are
                        // attached only when both the username and the credential are present.
                        val iceServers = iceServerDtos.flatMap { dto ->
                            if (dto.username != null && dto.credential != null) {
                                dto.urls.map { url ->
                                    PeerConnection.IceServer.builder(url)
                                        .setUsername(dto.username)
                                        .setPassword(dto.credential)
                                        .createIceServer()
                                }
                            } else {
                                dto.urls.map { url ->
                                    PeerConnection.IceServer.builder(url).createIceServer()
                                }
                            }
                        }

                        // An empty list leaves the servers already configured in VoiceChatManager
                        // in place, and isTurnLoaded stays false so a later mic toggle retries.
                        if (iceServers.isNotEmpty()) {
                            voiceChatManager?.updateIceServers(iceServers)
                            isTurnLoaded = true
                            android.util.Log.d("LobbyViewModel", "✅ TURN credentials loaded: ${iceServers.size} ICE servers")
                        } else {
                            android.util.Log.w("LobbyViewModel", "⚠️ No ICE servers in response, keeping STUN fallback")
                        }
                    } else {
                        android.util.Log.w("LobbyViewModel", "⚠️ No ICE servers in response, keeping STUN fallback")
                    }
                } else {
                    android.util.Log.w("LobbyViewModel", "⚠️ TURN credentials request failed (${response.code()}), keeping STUN fallback")
                }
            } catch (e: Exception) {
                android.util.Log.e("LobbyViewModel", "❌ Failed to fetch TURN credentials: ${e.message}")
            }
        }
    }

    /**
     * Setup WebRTC callbacks for WebSocket signaling
     */
    private fun setupWebRTCCallbacks() {
        // When we receive an existing user (we just joined)
        webSocketManager.onExistingUser = { userId ->
            // Guard: Don't try to connect to ourselves
            if (userId == this@LobbyViewModel.currentUserId.value) {
                android.util.Log.d("LobbyViewModel", "👤 Ignoring existing user for ourselves")
            } else {
                android.util.Log.d("LobbyViewModel", "👤 Found existing user $userId in voice group - sending offer")
                viewModelScope.launch {
                    createOfferForUser(userId)
                }
            }
        }

        // When a new user joins after us
        webSocketManager.onNewUserJoin = { userId ->
            // Guard: Don't try to connect to ourselves
            if (userId == this@LobbyViewModel.currentUserId.value) {
                android.util.Log.d("LobbyViewModel", "👤 Ignoring new-user-join for ourselves")
            } else {
                // Tie-breaking: only the peer with lexicographically smaller ID sends the offer.
                // This prevents glare (both peers sending offers simultaneously).
                val myId = this@LobbyViewModel.currentUserId.value ?: ""
                // When currentUserId is still null, myId is empty and compares smaller than any
                // non-empty ID, so this side always sends the offer.
                val shouldSendOffer = myId < userId
                android.util.Log.d("LobbyViewModel", "👤 New user $userId joined | myId=$myId | shouldSendOffer=$shouldSendOffer")
                if (shouldSendOffer) {
                    viewModelScope.launch {
                        createOfferForUser(userId)
                    }
                } else {
                    android.util.Log.d("LobbyViewModel", "⏳ Waiting for offer from new user $userId (tie-breaking)")
                }
            }
        }

        // When we receive an offer
        webSocketManager.onOffer = { userId, sdp ->
            android.util.Log.d("LobbyViewModel", "📥 Received offer from $userId")
            viewModelScope.launch {
                handleOffer(userId, sdp)
            }
        }

        // When we receive an answer
        webSocketManager.onAnswer = { userId, sdp ->
            android.util.Log.d("LobbyViewModel", "📥 Received answer from $userId")
            viewModelScope.launch {
                handleAnswer(userId, sdp)
            }
        }

        // When we receive an ICE candidate
        webSocketManager.onCandidate = { userId, candidate, sdpMid, sdpMLineIndex ->
            android.util.Log.d("LobbyViewModel", "📥 Received ICE candidate from $userId")
            viewModelScope.launch {
                handleCandidate(userId, candidate, sdpMid, sdpMLineIndex)
            }
        }

        // Handle renegotiation when mic is toggled after connection
        voiceChatManager?.onNeedRenegotiation = { peerId ->
            android.util.Log.d("LobbyViewModel", "🔄 Need renegotiation for $peerId")
            viewModelScope.launch {
                createOfferForUser(peerId)
            }
        }

    }

    /**
     * Handle received offer - create peer connection and send answer
     */
    internal suspend fun handleOffer(userId: String, sdpString: String) {
        val myId = this@LobbyViewModel.currentUserId.value ?: ""

        // Handle glare: both peers sent offers simultaneously.
        // The peer with the lexicographically smaller ID wins:
        //   - myId < userId → WE win, ignore their offer
        //   - myId > userId → THEY win, drop our offer and proceed with theirs
        val existingPc = voiceChatManager?.getPeerConnection(userId)
        // An existing connection still holding our own local offer means both sides sent offers at
        // once.
        if (existingPc != null && existingPc.signalingState() == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
            // The same rule as onNewUserJoin: the lexicographically smaller ID keeps its offer, so
            // exactly one side answers.
            if (myId < userId) {
                android.util.Log.w("LobbyViewModel", "⚡ Glare with $userId — we win (myId < theirId), ignoring their offer")
                return
            }
            android.util.Log.w("LobbyViewModel", "⚡ Glare with $userId — they win (theirId < myId), dropping our offer")
        }

        // Remove any existing peer connection for this user before creating a new one
        voiceChatManager?.removePeerConnection(userId)

        val peerConnection = voiceChatManager?.createPeerConnection(
            userId = userId,
            onIceCandidate = { candidate ->
                webSocketManager.sendCandidate(
                    to = userId,
                    candidate = candidate.sdp,
                    sdpMid = candidate.sdpMid,
                    sdpMLineIndex = candidate.sdpMLineIndex
                )
            },
            onAddStream = { mediaStream ->
                android.util.Log.d("LobbyViewModel", "🔊 Playing audio stream from $userId")
                playRemoteAudio(mediaStream)
            }
        )

        peerConnection?.let { pc ->
            // Set remote description (offer)
            val sessionDescription = SessionDescription(SessionDescription.Type.OFFER, sdpString)
            // The remote offer is applied before createAnswer; the answer cannot be produced
            // without it.
            pc.setRemoteDescription(SimpleSdpObserver("setRemoteDesc"), sessionDescription)

            // Create answer
            val constraints = MediaConstraints().apply {
                mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            }
            pc.createAnswer(object : SdpObserver {
                override fun onCreateSuccess(answer: SessionDescription) {
                    // The local answer is set before it is sent, so candidates gathered for it
                    // belong to this description.
                    pc.setLocalDescription(SimpleSdpObserver("setLocalDesc-Answer"), answer)
                    webSocketManager.sendAnswer(userId, answer.description)
                }

                override fun onSetSuccess() {}

                override fun onCreateFailure(error: String?) {
                    android.util.Log.e("LobbyViewModel", "Failed to create answer for $userId: $error")
                }

                override fun onSetFailure(error: String?) {}
            }, constraints)
        }
    }

    /**
     * Handle received answer
     */
    internal suspend fun handleAnswer(userId: String, sdpString: String) {
        val peerConnection = voiceChatManager?.getPeerConnection(userId)
        if (peerConnection != null) {
            // Only set answer if we have a pending local offer — stale/duplicate answers are ignored
            val state = peerConnection.signalingState()
            // An answer is only valid in HAVE_LOCAL_OFFER; in any other state applying it would
            // fail, so duplicates and late answers are dropped.
            if (state == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                val sessionDescription = SessionDescription(SessionDescription.Type.ANSWER, sdpString)
                peerConnection.setRemoteDescription(SimpleSdpObserver("setRemoteDesc-Answer"), sessionDescription)
                android.util.Log.d("LobbyViewModel", "✅ Set answer from $userId")
            } else {
                android.util.Log.w("LobbyViewModel", "⚠️ Ignoring stale answer from $userId — PC state: $state (expected HAVE_LOCAL_OFFER)")
            }
        } else {
            android.util.Log.e("LobbyViewModel", "❌ No peer connection found for $userId")
        }
    }

    /**
     * Handle received ICE candidate
     */
    internal suspend fun handleCandidate(userId: String, candidateString: String, sdpMid: String?, sdpMLineIndex: Int?) {
        val peerConnection = voiceChatManager?.getPeerConnection(userId)
        if (peerConnection != null) {
            // Missing sdpMid becomes an empty string and a missing line index becomes 0.
            val iceCandidate = IceCandidate(sdpMid ?: "", sdpMLineIndex ?: 0, candidateString)
            peerConnection.addIceCandidate(iceCandidate)
            android.util.Log.d("LobbyViewModel", "✅ Added ICE candidate from $userId")
        } else {
            android.util.Log.e("LobbyViewModel", "❌ No peer connection found for $userId")
        }
    }

    /**
     * Play remote audio stream
     */
    private fun playRemoteAudio(stream: MediaStream) {
        // Enable audio tracks
        for (track in stream.audioTracks) {
            track.setEnabled(true)
            android.util.Log.d("LobbyViewModel", "🔊 Enabled audio track: ${track.id()}")
        }
    }

    /**
     * Connect to lobby with auth token
     */
    fun connect(token: String) {
        currentToken = token
        viewModelScope.launch {
            webSocketManager.connect(token)
        }
    }

    /**
     * Set auth token without connecting and persist it
     */
    fun setAuthToken(token: String) {
        currentToken = token
        RetrofitClient.appContext?.let { UserPreferences.saveAuthToken(it, token) }
    }

    /**
     * Connect to lobby with lobby token (after join lobby success)
     */
    fun connectWithLobbyToken(lobbyToken: String) {
        viewModelScope.launch {
            webSocketManager.joinWithLobbyToken(lobbyToken)
        }
    }

    /**
     * Disconnect from lobby
     */
    fun disconnect() {
        webSocketManager.disconnect()
    }

    /**
     * Create a new lobby
     * @param lobbyType Type of lobby to create (default: "movie")
     */
    fun createLobby(lobbyType: String = "movie") {
        // Store lobby type
        currentLobbyType = lobbyType

        _createLobbyState.value = CreateLobbyState.Loading
        // The navigation flag is raised before the request finishes, so navigation can be consumed
        // even when creation later fails.
        _shouldNavigate.value = true

        viewModelScope.launch {
            try {
                val response = apiService.createLobby(mapOf("type" to lobbyType))
                if (response.isSuccessful) {
                    // A successful response with an empty body throws here; the catch below
                    // reports it as a connection error.
                    val lobbyResponse = response.body()!!

                    // Store lobby token for WebSocket registration
                    this@LobbyViewModel.lobbyToken = lobbyResponse.data.lobbyToken

                    // Store lobby info for backend restore
                    RetrofitClient.appContext?.let { context ->
                        UserPreferences.saveLobbyInfo(
                            context,
                            lobbyResponse.data.code,
                            lobbyResponse.data.lobbyToken
                        )
                    }

                    // Connect WebSocket with lobby token
                    webSocketManager.connectWithLobbyToken(lobbyResponse.data.lobbyToken)

                    _createLobbyState.value = CreateLobbyState.Success(lobbyResponse.data)

                    // Trigger navigation
                    _shouldNavigate.value = true

                    // Send lobby_type to WebSocket so all users are redirected to correct screen
                    webSocketManager.sendLobbyType(lobbyResponse.data.code, lobbyType)
                } else {
                    _createLobbyState.value = CreateLobbyState.Error("خطا در ایجاد لابی")
                }
            } catch (e: Exception) {
                _createLobbyState.value =
                    CreateLobbyState.Error("خطا در اتصال به سرور: ${e.message}")
            }
        }
    }

    /**
     * Join existing lobby with code
     */
    fun joinLobby(lobbyCode: String) {
        // A blank code is rejected before any network call, and navigation is not requested.
        if (lobbyCode.isBlank()) {
            _createLobbyState.value = CreateLobbyState.Error("لطفا کد لابی را وارد کنید")
            return
        }

        _createLobbyState.value = CreateLobbyState.Loading
        _shouldNavigate.value = true

        viewModelScope.launch {
            try {
                val response =
                    apiService.joinLobby("Bearer $currentToken", mapOf("lobby_code" to lobbyCode))
                if (response.isSuccessful) {
                    val body = response.body()
                    val message = body?.get("message")
                    android.util.Log.d("LobbyViewModel", "Join lobby success: $message")
                    _lobbyCode.value = lobbyCode  // Store lobby code
                    _createLobbyState.value = CreateLobbyState.JoinSuccess(message)

                    // Store lobby info for backend restore, using the stored auth token
                    RetrofitClient.appContext?.let { context ->
                        UserPreferences.saveLobbyInfo(
                            context,
                            lobbyCode,
                            currentToken
                        )
                    }

                    // Connect to WebSocket with lobby code
                    webSocketManager.joinWithLobbyCode(lobbyCode)
                } else {
                    android.util.Log.e("LobbyViewModel", "Join lobby failed: ${response.code()}")
                    _createLobbyState.value = CreateLobbyState.Error("خطا در عضویت در لابی")
                }
            } catch (e: Exception) {
                android.util.Log.e("LobbyViewModel", "Exception joining lobby", e)
                _createLobbyState.value =
                    CreateLobbyState.Error("خطا در اتصال: ${e.message}")
            }
        }
    }

    /**
     * Leave lobby
     */
    fun leaveLobby() {
        webSocketManager.leaveLobby()
    }

    /**
     * Send chat message
     */
    fun sendMessage(message: String, myDisplayName: String = "من") {
        if (message.isNotBlank()) {
            webSocketManager.sendMessage(message, myDisplayName)
        }
    }

    /**
     * Send video link to lobby
     */
    fun sendVideoLink(link: String) {
        if (link.isNotBlank()) {
            webSocketManager.sendVideoLink(link)
        }
    }

    /**
     * Send music with CMS metadata to radio mode lobby
     * @param audioUrl Music audio URL
     * @param name Music name
     * @param artist Music artist
     * @param coverImage Cover image URL
     * @param duration Music duration
     * @param musicId CMS music ID
     */
    fun sendMusicWithMetadata(audioUrl: String, name: String, artist: String, coverImage: String, duration: Int = 0, musicId: String = "") {
        webSocketManager.sendMusicWithMetadata(audioUrl, name, artist, coverImage, duration, musicId)
    }

    /**
     * Send radio mode with radio URL
     */
    @Throws(JSONException::class)
    fun sendRadioMode(radioUrl: String) {
        webSocketManager.sendRadioMode(radioUrl)
    }

    /**
     * Send WebView mode with URL
     */
    fun sendWebViewMode(webViewUrl: String) {
        webSocketManager.sendWebViewMode(webViewUrl)
    }

    /**
     * Send mode change to all users
     */
    fun sendModeChange(mode: String) {
        webSocketManager.sendModeChange(mode)
    }

    /**
     * Send shared file mode
     */
    fun sendSharedFileMode(fileName: String = "فایل محلی") {
        val lobbyCode = lobbyInfo.value?.code ?: ""
        webSocketManager.sendSharedFileMode(lobbyCode, fileName)
    }

    /**
     * Clear player
     */
    fun clearPlayer() {
        webSocketManager.clearPlayer()
    }

    /**
     * Update video state
     */
    fun updateVideoState(currentTime: Double, isPlaying: Boolean) {
        webSocketManager.updateVideoState(currentTime, isPlaying)
    }

    /**
     * Seek video
     */
    fun seekVideo(currentTime: Double) {
        webSocketManager.seekVideo(currentTime)
    }

    /**
     * Update video URL
     */
    fun updateVideoUrl(url: String) {
        webSocketManager.updateVideoUrl(url)
    }

    /**
     * Send subtitle
     */
    fun sendSubtitle(url: String, language: String = "fa", label: String = "فارسی") {
        webSocketManager.sendSubtitle(url, language, label)
    }

    /**
     * Notify that player is ready
     */
    fun sendPlayerReady(lobbyCode: String) {
        webSocketManager.sendPlayerReady(lobbyCode)
    }

    /**
     * Exit lobby
     */
    fun exitLobby() {
        webSocketManager.exitLobby()
    }

    /**
     * Close lobby completely
     */
    fun closeLobby() {
        webSocketManager.closeLobby()
    }

    /**
     * Send display name alias
     */
    fun sendAlias(displayName: String, icon: String? = null) {
        webSocketManager.sendAlias(displayName, icon)
    }

    /**
     * Toggle the local microphone.
     * Enabling loads TURN credentials if needed, starts recording and joins the voice group once;
     * disabling stops recording and restores the normal audio mode.
     */
    fun sendMicToggle(enabled: Boolean) {
        isMicEnabled = enabled
        webSocketManager.sendMicState(enabled)
        
        if (enabled) {
            viewModelScope.launch {
                // Fetch TURN credentials if not loaded yet (uses auth token)
                if (currentToken.isNotEmpty() && !isTurnLoaded) {
                    loadTurnCredentials()
                }

                // Start recording
                voiceChatManager?.startRecording()
                android.util.Log.d("LobbyViewModel", "🎤 Started recording")

                // Join voice group if not already
                if (!hasJoinedVoiceGroup) {
                    webSocketManager.joinVoiceGroup()
                    hasJoinedVoiceGroup = true
                }
            }
        } else {
            // Stop recording
            voiceChatManager?.stopRecording()
            android.util.Log.d("LobbyViewModel", "🎤 Stopped recording")

            // ✅ Restore audio mode after recording stops
            try {
                // Audio mode is restored only when an app context is available; any failure from
                // the audio manager is swallowed, so turning the mic off never throws.
                RetrofitClient.appContext?.let { context ->
                    val audioManager = context.getSystemService(android.content.Context.AUDIO_SERVICE) as? android.media.AudioManager
                    audioManager?.mode = android.media.AudioManager.MODE_NORMAL
                    audioManager?.isSpeakerphoneOn = false
                }
            } catch (e: Exception) {
                // Ignore if audio manager unavailable
            }
        }
    }

    /**
     * Fetch TURN credentials and apply them, suspending until done
     */
    private suspend fun loadTurnCredentials() {
        try {
            val response = apiService.getTurnCredentials("Bearer $currentToken")
            if (response.isSuccessful) {
                val turnResponse = response.body()
                val iceServerDtos = turnResponse?.data?.iceServers

                if (iceServerDtos != null) {
                    val iceServers = iceServerDtos.flatMap { dto ->
                        if (dto.username != null && dto.credential != null) {
                            dto.urls.map { url ->
                                PeerConnection.IceServer.builder(url)
                                    .setUsername(dto.username)
                                    .setPassword(dto.credential)
                                    .createIceServer()
                            }
                        } else {
                            dto.urls.map { url ->
                                PeerConnection.IceServer.builder(url).createIceServer()
                            }
                        }
                    }

                    if (iceServers.isNotEmpty()) {
                        voiceChatManager?.updateIceServers(iceServers)
                        isTurnLoaded = true
                        android.util.Log.d("LobbyViewModel", "✅ TURN credentials loaded: ${iceServers.size} ICE servers")
                    }
                }
            } else {
                android.util.Log.w("LobbyViewModel", "⚠️ TURN credentials request failed (${response.code()})")
            }
        } catch (e: Exception) {
            android.util.Log.e("LobbyViewModel", "❌ Failed to fetch TURN credentials: ${e.message}")
        }
    }

    /**
     * Create a peer connection for the given user and send them an offer
     */
    internal suspend fun createOfferForUser(userId: String) {
        val peerConnection = voiceChatManager?.createPeerConnection(
            userId = userId,
            onIceCandidate = { candidate ->
                webSocketManager.sendCandidate(
                    to = userId,
                    candidate = candidate.sdp,
                    sdpMid = candidate.sdpMid,
                    sdpMLineIndex = candidate.sdpMLineIndex
                )
            },
            onAddStream = { mediaStream ->
                android.util.Log.d("LobbyViewModel", "🔊 Playing audio stream from $userId")
                playRemoteAudio(mediaStream)
            }
        )

        // Create offer (only for audio receiving)
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        }
        peerConnection?.let { pc ->
            pc.createOffer(object : SdpObserver {
                override fun onCreateSuccess(offer: SessionDescription) {
                    pc.setLocalDescription(SimpleSdpObserver("setLocalDesc-Offer"), offer)
                    webSocketManager.sendOffer(userId, offer.description)
                }

                override fun onSetSuccess() {}

                override fun onCreateFailure(error: String?) {
                    android.util.Log.e("LobbyViewModel", "Failed to create offer for $userId: $error")
                }

                override fun onSetFailure(error: String?) {}
            }, constraints)
        }
    }

    /**
     * Get display name for a user ID
     */
    fun getDisplayName(userId: String): String {
        return webSocketManager.getDisplayName(userId)
    }

    /**
     * Reset create lobby state to Idle
     */
    fun resetCreateLobbyState() {
        _createLobbyState.value = CreateLobbyState.Idle
    }

    /**
     * Clear lobby code
     */
    fun clearLobbyCode() {
        _lobbyCode.value = null
    }

    /**
     * Clear join success message
     */
    fun clearJoinSuccess() {
        webSocketManager.clearJoinSuccess()
    }

    /**
     * Check if should navigate to the lobby (ONE-TIME)
     * Returns the pending navigation flag and clears it
     */
    fun shouldNavigateToLobby(): Boolean {
        // Reading clears the flag, so only the first caller after a request sees true.
        val shouldNav = _shouldNavigate.value
        _shouldNavigate.value = false  // ✅ Consume the flag - one-time use
        return shouldNav
    }

    // ===== Radio Broadcast Control =====

    /**
     * Start broadcasting radio to all peers
     */
    fun startRadioBroadcast() {
        android.util.Log.d("LobbyViewModel", "🎵 Starting radio broadcast")

        val factory = voiceChatManager?.peerConnectionFactory
        if (factory != null) {
            // Start broadcasting
            val success = mediaBroadcastManager?.startBroadcasting(factory, null) ?: false

            if (success) {
                // Add track to existing peer connections
                voiceChatManager?.getAllPeerConnections()?.forEach { (peerId, pc) ->
                    mediaBroadcastManager?.addPeerConnection(pc)
                    android.util.Log.d("LobbyViewModel", "🎵 Added radio track to $peerId")
                }
            } else {
                android.util.Log.w("LobbyViewModel", "⚠️ Radio broadcast not started - check MediaProjection or use WebSocket sync")
            }
        }
    }

    /**
     * Stop broadcasting radio
     */
    fun stopRadioBroadcast() {
        android.util.Log.d("LobbyViewModel", "🛑 Stopping radio broadcast")
        mediaBroadcastManager?.stopBroadcasting()
    }

    /**
     * Fetch active lobbies for the current user
     */
    fun fetchActiveLobbies() {
        viewModelScope.launch {
            _activeLobbiesLoading.value = true
            try {
                val response = lobbyApiService.getUserActiveLobbies(
                    mapOf("token" to currentToken)
                )
                // Any failure clears the list instead of keeping stale lobbies, and the loading
                // flag is always reset in finally.
                if (response.isSuccessful && response.body() != null) {
                    _activeLobbies.value = response.body()!!.lobbies
                    android.util.Log.d("LobbyViewModel", "✅ Fetched ${_activeLobbies.value.size} active lobbies")
                } else {
                    android.util.Log.e("LobbyViewModel", "❌ Failed to fetch active lobbies: ${response.code()}")
                    _activeLobbies.value = emptyList()
                }
            } catch (e: Exception) {
                android.util.Log.e("LobbyViewModel", "❌ Error fetching active lobbies: ${e.message}")
                _activeLobbies.value = emptyList()
            } finally {
                _activeLobbiesLoading.value = false
            }
        }
    }

    // ========== Archive Movies ==========

    /**
     * Load archive movies from API
     * @param search Optional search query
     */
    fun loadArchiveMovies(search: String? = null) {
        viewModelScope.launch {
            _archiveMoviesLoading.value = true
            try {
                // Only the first 200 results are requested, with no paging beyond them.
                val response = RetrofitClient.archiveApiService.getArchiveMovies(
                    limit = 200,
                    offset = 0,
                    search = search
                )

                if (response.isSuccessful && response.body()?.success == true) {
                    val movies = response.body()?.movies ?: emptyList()
                    _archiveMovies.value = movies

                    // Categories are taken from the loaded movies, with nulls dropped, duplicates
                    // removed and the rest sorted.
                    val categories = movies.mapNotNull { it.category }.distinct().sorted()
                    _archiveCategories.value = categories
                    android.util.Log.d("LobbyViewModel", "✅ Loaded ${movies.size} archive movies, ${categories.size} categories")
                } else {
                    android.util.Log.e("LobbyViewModel", "❌ Failed to load archive movies: ${response.message()}")
                }
            } catch (e: Exception) {
                android.util.Log.e("LobbyViewModel", "❌ Error loading archive movies", e)
            } finally {
                _archiveMoviesLoading.value = false
            }
        }
    }

    /**
     * Select archive movie for broadcast
     * @param movie Selected archive movie
     * @param lobbyCode Lobby code
     */
    fun selectArchiveMovie(movie: ArchiveMovie, lobbyCode: String) {
        viewModelScope.launch {
            try {
                // Extract video URL from movie link object
                val videoUrl = extractVideoUrl(movie)

                if (videoUrl.isNullOrEmpty() || videoUrl == "https://") {
                    android.util.Log.e("LobbyViewModel", "❌ Invalid video URL for movie: ${movie.name}")
                    return@launch
                }

                android.util.Log.d("LobbyViewModel", "🎬 Selected archive movie: ${movie.name}, URL: $videoUrl")
                _selectedArchiveMovie.value = movie
                _serialContext.value = null  // A movie has no next episode

                // Send via WebSocket to all lobby members
                webSocketManager.sendArchiveMovie(
                    lobbyCode,
                    movie.name,
                    movie.id,
                    videoUrl
                )
            } catch (e: Exception) {
                android.util.Log.e("LobbyViewModel", "❌ Error selecting archive movie", e)
            }
        }
    }

    /**
     * Extract video URL from ArchiveMovie link object
     * Structure: link[0].data[0].data[0].data
     */
    private fun extractVideoUrl(movie: ArchiveMovie): String? {
        return try {
            movie.link.firstOrNull()
                ?.data?.firstOrNull()
                ?.data?.firstOrNull()
                ?.data
        } catch (e: Exception) {
            android.util.Log.e("LobbyViewModel", "Error extracting video URL", e)
            null
        }
    }

    /**
     * Select a specific serial episode for broadcast
     * Shows loading state immediately for all participants
     */
    fun selectSerialEpisode(serial: ArchiveMovie, seasonIndex: Int, episodeIndex: Int, lobbyCode: String) {
        viewModelScope.launch {
            try {
                // 1. Navigate host IMMEDIATELY to loading screen (before any async work)
                _selectedArchiveMovie.value = serial
                // The host navigates and archive_loading is sent before the URL is resolved, so an
                // invalid index leaves everyone on the loading screen with no archive movie sent.
                _shouldNavigate.value = true

                // 2. Send archive_loading first so all participants can navigate instantly
                webSocketManager.sendArchiveLoading(lobbyCode, serial.id, serial.name)

                // 3. Get the video URL of the selected episode: link[season].data[episode].data[0].data
                val videoUrl = try {
                    // Indices are zero-based; out-of-range season or episode ends the coroutine
                    // silently.
                    val season = serial.link.getOrNull(seasonIndex) ?: return@launch
                    val episode = season.data.getOrNull(episodeIndex) ?: return@launch
                    episode.data.firstOrNull()?.data ?: return@launch
                } catch (e: Exception) {
                    android.util.Log.e("LobbyViewModel", "Error extracting episode URL", e)
                    return@launch
                }

                // The log shows one-based numbers, so season index 0 and episode index 2 print as
                // S1E3.
                android.util.Log.d("LobbyViewModel", "🎬 Selected serial episode: ${serial.name}, S${seasonIndex+1}E${episodeIndex+1}")
                _selectedArchiveMovie.value = serial

                // Track serial context for auto-next-episode feature
                _serialContext.value = SerialContext(
                    serial = serial,
                    seasonIndex = seasonIndex,
                    episodeIndex = episodeIndex
                )
                // A new episode resets the popup, including dismissed, so the next-episode prompt
                // can appear again.
                _nextEpisodePopup.value = NextEpisodePopupState()  // Reset popup

                // Send via WebSocket to all lobby members
                webSocketManager.sendArchiveMovie(
                    lobbyCode,
                    serial.name,
                    serial.id,
                    videoUrl
                )
            } catch (e: Exception) {
                android.util.Log.e("LobbyViewModel", "❌ Error selecting serial episode", e)
            }
        }
    }

    /**
     * Called during video playback.
     * Shows the "قسمت بعدی" button when ≤90 seconds remain.
     */
    fun checkNextEpisode(currentPositionMs: Long, durationMs: Long) {
        val ctx = _serialContext.value ?: return
        val popupState = _nextEpisodePopup.value
        if (popupState.dismissed) return
        // Popup logic only runs for videos of at least 90 seconds; shorter or unknown durations
        // (zero or negative) never show it, so a 60s clip cannot trigger it at position 0.
        if (durationMs <= 0 || durationMs < 90_000L) return

        // Example: duration 2_400_000 ms and position 2_330_000 ms give 70_000 ms remaining, which
        // falls in 1..90_000 and shows the popup.
        val remainingMs = durationMs - currentPositionMs

        // Show popup when ≤90 seconds remain
        if (remainingMs in 1L..90_000L && !popupState.show) {
            val movie = ctx.serial
            var nextSeason = ctx.seasonIndex
            var nextEp = ctx.episodeIndex + 1

            // Check if next episode exists in current season, otherwise use first episode of next season
            val nextEpisode = movie.link.getOrNull(nextSeason)?.data?.getOrNull(nextEp)
            if (nextEpisode == null) {
                nextSeason = ctx.seasonIndex + 1
                nextEp = 0
            }

            val season = movie.link.getOrNull(nextSeason) ?: return
            val ep = season.data.getOrNull(nextEp) ?: return
            _nextEpisodePopup.value = NextEpisodePopupState(
                show = true,
                nextEpisodeTitle = ep.title.takeIf { it.isNotBlank() } ?: "قسمت ${nextEp + 1}",
                nextSeasonTitle = season.title.takeIf { it.isNotBlank() } ?: "فصل ${nextSeason + 1}",
                nextSeasonIndex = nextSeason,
                nextEpisodeIndex = nextEp
            )
        } else if (remainingMs > 90_000L && popupState.show && !popupState.dismissed) {
            // User seeked back - hide popup (unless dismissed)
            _nextEpisodePopup.value = NextEpisodePopupState()
        }
    }

    /**
     * Dismiss the "next episode" popup for the current video
     */
    fun dismissNextEpisodePopup() {
        // dismissed stays true until selectSerialEpisode resets the popup, so the popup does not
        // return for the rest of this episode even after seeking.
        _nextEpisodePopup.value = _nextEpisodePopup.value.copy(show = false, dismissed = true)
    }

    /**
     * Play the next episode (called by host from popup)
     */
    fun playNextEpisode(lobbyCode: String) {
        val popupState = _nextEpisodePopup.value
        val ctx = _serialContext.value ?: return
        // Acting only while the popup is showing ensures nextSeasonIndex and nextEpisodeIndex were
        // filled by checkNextEpisode rather than left at their defaults.
        if (!popupState.show) return

        // Hide popup immediately (show=false but NOT dismissed)
        _nextEpisodePopup.value = NextEpisodePopupState()

        selectSerialEpisode(
            serial = ctx.serial,
            seasonIndex = popupState.nextSeasonIndex,
            episodeIndex = popupState.nextEpisodeIndex,
            lobbyCode = lobbyCode
        )
    }

    override fun onCleared() {
        super.onCleared()
        voiceChatManager?.cleanup()
        mediaBroadcastManager?.cleanup()
        // The signalling callbacks that setupWebRTCCallbacks left on the shared socket and voice
        // chat are dropped, so they no longer run on this cleared scope or keep it alive.
        if (voiceChatManager != null) {
            webSocketManager.onExistingUser = null
            webSocketManager.onNewUserJoin = null
            webSocketManager.onOffer = null
            webSocketManager.onAnswer = null
            webSocketManager.onCandidate = null
            voiceChatManager?.onNeedRenegotiation = null
        }
        // These flags are reset so a new setup starts without a stale voice group join or TURN
        // state.
        hasJoinedVoiceGroup = false
        isTurnLoaded = false
    }
}
