/*
 * Keeps one OkHttp WebSocket to the lobby server for the whole app and turns its JSON messages
 * into StateFlows that the view models collect. Outgoing calls build a typed JSON object through
 * send, and it goes out on whichever socket is current. Incoming text is parsed in the Listener
 * and dispatched by handleMessage, which updates the flows or invokes the voice callbacks. The
 * socket field, token, lastJoin, lastAlias and manualClose are shared between caller threads, the
 * listener and the reconnect coroutine, and the socket is swapped only under the instance lock.
 * connect must come before any send; otherwise the message is dropped.
 */
package com.app.beldetia.data.websocket

import android.util.Log
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.api.serverUrl
import com.app.beldetia.util.UserPreferences
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * The lobby socket: one JSON object per message, named by its "type".
 *
 * Sent: verify(token), join(lobbyToken | code), lobby_type, chat, alias, mic, video_link, music,
 * radio_mode, webview_mode, mode, shared_file, clear_player, sync, seek, subtitle, player_ready,
 * archive_loading, archive_movie, join_voice, offer/answer/candidate (with "to"), leave, close_lobby.
 * Received: verify-success, join-success, error, lobby_type, users, chat, the content messages
 * above, sync, playback_state, subtitle, ready_status, archive_loading, archive_movie, voice-group-users,
 * new-user-join, offer/answer/candidate (with "from"), lobby_closed.
 *
 * The token goes in the verify message, queued right after the socket is opened; a join sent before
 * the socket is open is queued behind it. After a drop the socket reconnects with the same token
 * and repeats the last join and the last alias.
 */
class WebSocketManager private constructor() {

    companion object {
        private const val TAG = "WebSocketManager"
        private const val RECONNECT_DELAY_MS = 2000L

        /**
         * Volatile lets the unsynchronized first read in getInstance see an instance that another
         * thread has published.
         */
        @Volatile
        private var INSTANCE: WebSocketManager? = null

        fun getInstance(): WebSocketManager =
            INSTANCE ?: synchronized(this) {
                // Checked again under the lock, so two callers arriving first at the same time
                // still create a single instance.
                INSTANCE ?: WebSocketManager().also { INSTANCE = it }
            }
    }

    /**
     * A ping every 20 seconds keeps the socket alive and lets OkHttp fail a dead one, which
     * reaches onFailure and so starts the reconnect.
     */
    private val client = OkHttpClient.Builder()
        .pingInterval(20, TimeUnit.SECONDS)
        .build()
    /**
     * Runs reconnect attempts off the main thread; SupervisorJob keeps one failed attempt from
     * cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The one socket whose events are handled; Listener.isCurrent ignores the events of any socket
     * that has been replaced.
     */
    private var webSocket: WebSocket? = null
    /**
     * The token of the last connect call, reused by every reconnect.
     */
    private var token: String? = null
    /**
     * The join to repeat after a reconnect. leaveLobby, disconnect and lobby_closed clear it, so
     * that nothing is repeated.
     */
    private var lastJoin: JSONObject? = null
    /**
     * The display name and icon to resend after a reconnect; clearLobbyState drops them.
     */
    private var lastAlias: Pair<String, String?>? = null
    /**
     * Set by disconnect and reset by connect. While it is set, a drop never schedules a reconnect,
     * and a reconnect already waiting gives up.
     */
    private var manualClose = false

    /**
     * Connected on open; Disconnected on a drop or disconnect; Error for a server error message or
     * a close code of 4000 or above.
     */
    private val _connectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: StateFlow<ConnectionState> = _connectionState
    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected
    private val _isVerified = MutableStateFlow(false)
    val isVerified: StateFlow<Boolean> = _isVerified

    private val _lobbyInfo = MutableStateFlow<LobbyInfo?>(null)
    val lobbyInfo: StateFlow<LobbyInfo?> = _lobbyInfo
    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages
    /**
     * Set on every chat message: true when another user sent it, false for the user's own.
     */
    private val _newMessageReceived = MutableStateFlow(false)
    val newMessageReceived: StateFlow<Boolean> = _newMessageReceived
    private val _users = MutableStateFlow<List<LobbyUser>>(emptyList())
    val users: StateFlow<List<LobbyUser>> = _users
    private val _currentVideoUrl = MutableStateFlow<String?>(null)
    val currentVideoUrl: StateFlow<String?> = _currentVideoUrl
    /**
     * Starts as "link", the same mode that clear_player and a cleared lobby return to.
     */
    private val _currentPlaybackMode = MutableStateFlow("link")
    val currentPlaybackMode: StateFlow<String> = _currentPlaybackMode
    private val _sharedFileName = MutableStateFlow<String?>(null)
    val sharedFileName: StateFlow<String?> = _sharedFileName
    private val _videoSyncState = MutableStateFlow<VideoSyncState?>(null)
    val videoSyncState: StateFlow<VideoSyncState?> = _videoSyncState
    private val _playbackSyncState = MutableStateFlow<PlaybackSyncState?>(null)
    val playbackSyncState: StateFlow<PlaybackSyncState?> = _playbackSyncState
    private val _subtitleInfo = MutableStateFlow<SubtitleInfo?>(null)
    val subtitleInfo: StateFlow<SubtitleInfo?> = _subtitleInfo
    private val _displayNames = MutableStateFlow<Map<String, String>>(emptyMap())
    val displayNames: StateFlow<Map<String, String>> = _displayNames
    private val _userIcons = MutableStateFlow<Map<String, String>>(emptyMap())
    val userIcons: StateFlow<Map<String, String>> = _userIcons
    /**
     * Holds the joined lobby's code from join-success until clearJoinSuccess resets it.
     */
    private val _joinSuccess = MutableStateFlow<String?>(null)
    val joinSuccess: StateFlow<String?> = _joinSuccess
    private val _currentUserId = MutableStateFlow<String?>(null)
    val currentUserId: StateFlow<String?> = _currentUserId
    /**
     * Set from join-success, then recomputed from every users list.
     */
    private val _isHost = MutableStateFlow(false)
    val isHost: StateFlow<Boolean> = _isHost
    private val _usersWithMicEnabled = MutableStateFlow<Set<String>>(emptySet())
    val usersWithMicEnabled: StateFlow<Set<String>> = _usersWithMicEnabled
    private val _lobbyClosed = MutableStateFlow(false)
    val lobbyClosed: StateFlow<Boolean> = _lobbyClosed
    /**
     * Set only by ready_status and reset to false by every content change.
     */
    private val _allUsersReady = MutableStateFlow(false)
    val allUsersReady: StateFlow<Boolean> = _allUsersReady
    private val _readyStatus = MutableStateFlow<ReadyStatus?>(null)
    val readyStatus: StateFlow<ReadyStatus?> = _readyStatus
    private val _musicMetadata = MutableStateFlow<MusicMetadata?>(null)
    val musicMetadata: StateFlow<MusicMetadata?> = _musicMetadata

    // Voice-group signalling, set by LobbyViewModel
    var onExistingUser: ((userId: String) -> Unit)? = null
    var onNewUserJoin: ((userId: String) -> Unit)? = null
    var onOffer: ((fromUserId: String, sdp: String) -> Unit)? = null
    var onAnswer: ((fromUserId: String, sdp: String) -> Unit)? = null
    /**
     * All callbacks run on OkHttp's listener thread, from inside handleMessage.
     */
    var onCandidate: ((fromUserId: String, candidate: String, sdpMid: String?, sdpMLineIndex: Int?) -> Unit)? = null

    // ===== Connection =====

    /**
     * Open the socket and verify with the given token (an auth token or a lobby token).
     */
    fun connect(token: String) {
        // Under the lock, so that isCurrent and dropped see either the old socket or the new one,
        // never a swap halfway done.
        synchronized(this) {
            manualClose = false
            this.token = token
            // The old socket is closed and replaced before its close events arrive, so those
            // events fail isCurrent and cannot start a reconnect of their own.
            webSocket?.close(1000, "reconnect")
            _isVerified.value = false
            val request = Request.Builder().url(serverUrl("https://lobby.host.example/ws")).header("X-Device-ID", RetrofitClient.deviceId).build()
            webSocket = client.newWebSocket(request, Listener())
            Log.d(TAG, "🔌 Connecting to lobby socket")
            // send uses the field that was just set, so verify goes to the new socket rather than
            // to the one being closed.
            send("verify", "token" to token)
        }
    }

    /**
     * Connect with a lobby token and join its lobby.
     */
    fun connectWithLobbyToken(lobbyToken: String) {
        // Always opens a new socket, even when one is open, then joins with the same lobby token
        // it verified with.
        connect(lobbyToken)
        sendLobbyToken(lobbyToken)
    }

    /**
     * Join the lobby of a lobby token, connecting with it first when the socket is down.
     */
    fun joinWithLobbyToken(lobbyToken: String) {
        // An open socket and its verified identity are kept; only a missing socket is opened, and
        // it verifies with the lobby token.
        if (webSocket == null) connect(lobbyToken)
        sendLobbyToken(lobbyToken)
    }

    /**
     * Join a lobby by its code, connecting with the stored auth token first when the socket is down.
     */
    fun joinWithLobbyCode(lobbyCode: String) {
        if (webSocket == null) {
            val authToken = RetrofitClient.appContext?.let {
                UserPreferences.prefs(it).getString(UserPreferences.KEY_AUTH_TOKEN, null)
            }
            // Unlike joinWithLobbyToken, this verifies with the stored auth token.
            connect(authToken ?: "")
        }
        join(JSONObject().put("type", "join").put("code", lobbyCode))
    }

    /**
     * Join request with a lobby token; the server answers join-success with the lobby code.
     */
    fun sendLobbyToken(lobbyToken: String) {
        join(JSONObject().put("type", "join").put("lobbyToken", lobbyToken))
    }

    private fun join(message: JSONObject) {
        // Recorded before sending, so a reconnect repeats it even when there was no socket to send
        // it on now.
        lastJoin = message
        webSocket?.send(message.toString())
    }

    /**
     * Close the socket without reconnecting.
     */
    fun disconnect() {
        synchronized(this) {
            // manualClose also stops a reconnect that is already waiting out its delay.
            manualClose = true
            webSocket?.close(1000, "disconnect")
            // Cleared at once, so this socket's later close events are ignored and the next
            // joinWith call connects again.
            webSocket = null
            lastJoin = null
        }
        _isConnected.value = false
        _isVerified.value = false
        _connectionState.value = ConnectionState.Disconnected
    }

    /**
     * Leave the current lobby; the socket stays open.
     */
    fun leaveLobby() {
        // leave goes out while the socket is still open; lastJoin is then cleared so a reconnect
        // does not rejoin.
        send("leave")
        lastJoin = null
        clearLobbyState()
    }

    /**
     * Leave the current lobby and close the socket.
     */
    fun exitLobby() {
        // leave is queued ahead of the close frame, and OkHttp sends queued messages before it
        // closes.
        leaveLobby()
        disconnect()
    }

    /**
     * Close the lobby for everyone (host only); the server answers lobby_closed to all members.
     */
    fun closeLobby() {
        // lastJoin is kept until the server's lobby_closed arrives.
        send("close_lobby")
    }

    fun clearJoinSuccess() {
        _joinSuccess.value = null
    }

    /**
     * Alias first, then the member's username, then the raw id; for example, id u7 with no alias
     * and username "sam" gives "sam".
     */
    fun getDisplayName(userId: String): String =
        _displayNames.value[userId] ?: _users.value.find { it.userId == userId }?.username ?: userId

    // ===== Lobby messages =====

    fun sendLobbyType(code: String, lobbyType: String) = send("lobby_type", "code" to code, "lobbyType" to lobbyType)

    fun sendMessage(message: String, displayName: String) = send("chat", "message" to message, "displayName" to displayName)

    fun sendAlias(displayName: String, icon: String? = null) {
        // Kept for a rejoin; a resend without an icon keeps the one sent before.
        lastAlias = displayName to (icon ?: lastAlias?.second)
        send("alias", "displayName" to displayName, "icon" to icon)
    }

    fun sendMicState(enabled: Boolean) = send("mic", "enabled" to enabled)

    fun sendVideoLink(link: String) = send("video_link", "url" to link)

    fun sendMusicWithMetadata(audioUrl: String, name: String, artist: String, coverImage: String, duration: Int, musicId: String) =
        send("music", "audioUrl" to audioUrl, "name" to name, "artist" to artist, "coverImage" to coverImage, "duration" to duration, "musicId" to musicId)

    fun sendRadioMode(radioUrl: String) = send("radio_mode", "url" to radioUrl)

    fun sendWebViewMode(webViewUrl: String) = send("webview_mode", "url" to webViewUrl)

    fun sendModeChange(mode: String) = send("mode", "mode" to mode)

    fun sendSharedFileMode(lobbyCode: String, fileName: String) = send("shared_file", "code" to lobbyCode, "fileName" to fileName)

    fun clearPlayer() = send("clear_player")

    fun updateVideoState(currentTime: Double, isPlaying: Boolean) = send("sync", "currentTime" to currentTime, "isPlaying" to isPlaying)

    fun seekVideo(currentTime: Double) = send("seek", "currentTime" to currentTime)

    /**
     * Local only: the URL an incoming sync carried becomes the current one.
     */
    fun updateVideoUrl(url: String) {
        // Nothing is sent, and no other member's state changes.
        _currentVideoUrl.value = url
    }

    fun sendSubtitle(url: String, language: String, label: String) = send("subtitle", "url" to url, "language" to language, "label" to label)

    fun sendPlayerReady(lobbyCode: String) = send("player_ready", "code" to lobbyCode)

    fun sendArchiveLoading(code: String, movieId: String, name: String) = send("archive_loading", "code" to code, "movieId" to movieId, "name" to name)

    fun sendArchiveMovie(code: String, name: String, movieId: String, url: String) =
        send("archive_movie", "code" to code, "name" to name, "movieId" to movieId, "url" to url)

    // ===== Voice group =====

    /**
     * The server answers voice-group-users (who is already there) and tells them new-user-join.
     */
    fun joinVoiceGroup() = send("join_voice")

    fun sendOffer(toUserId: String, sdp: String) = send("offer", "to" to toUserId, "sdp" to sdp)

    fun sendAnswer(toUserId: String, sdp: String) = send("answer", "to" to toUserId, "sdp" to sdp)

    fun sendCandidate(to: String, candidate: String, sdpMid: String, sdpMLineIndex: Int) =
        send("candidate", "to" to to, "candidate" to candidate, "sdpMid" to sdpMid, "sdpMLineIndex" to sdpMLineIndex)

    /**
     * Null fields are left out of the JSON, so optional fields are absent rather than null. With
     * no socket, the message is logged and dropped and false is returned. OkHttp's send also
     * returns false when the socket is closing.
     */
    private fun send(type: String, vararg fields: Pair<String, Any?>): Boolean {
        val message = JSONObject().put("type", type)
        fields.forEach { (key, value) -> if (value != null) message.put(key, value) }
        return webSocket?.send(message.toString()) ?: false.also { Log.w(TAG, "⚠️ Not connected, dropped $type") }
    }

    // ===== Incoming =====

    private fun handleMessage(json: JSONObject) {
        // A message without a type matches no branch and is logged as unknown.
        when (json.optString("type")) {
            "verify-success" -> {
                // The verified id decides the own-message check in chat and the host check in
                // users.
                _currentUserId.value = json.optString("userId")
                _isVerified.value = true
                Log.d(TAG, "✅ Verified as ${json.optString("userId")}")
            }
            "join-success" -> {
                // A join-success without a code throws here; onMessage logs the error and skips
                // the message.
                val code = json.getString("code")
                // The state is cleared only when the code differs, so rejoining the same lobby
                // after a reconnect keeps its chat, members and content.
                if (_lobbyInfo.value?.code != code) clearLobbyState()
                // A missing lobbyType is taken as movie.
                _lobbyInfo.value = LobbyInfo(code, json.optString("lobbyType", "movie"))
                _isHost.value = json.optBoolean("isHost")
                _lobbyClosed.value = false
                _joinSuccess.value = code
                Log.d(TAG, "✅ join-success: $code")
            }
            "error" -> _connectionState.value = ConnectionState.Error(json.optString("message"))
            "lobby_type" -> _lobbyInfo.value = LobbyInfo(json.getString("code"), json.getString("lobbyType"))
            "users" -> {
                val list = json.getJSONArray("users").objects()
                // Each users message replaces the whole list and the maps built from it.
                _users.value = list.map {
                    LobbyUser(it.getString("userId"), it.optString("username"), it.optString("displayName"), it.optBoolean("isHost"))
                }
                // Members without a display name or icon are simply left out of these maps.
                _displayNames.value = list.filter { it.optString("displayName").isNotEmpty() }
                    .associate { it.getString("userId") to it.getString("displayName") }
                _userIcons.value = list.filter { it.optString("icon").isNotEmpty() }
                    .associate { it.getString("userId") to it.getString("icon") }
                _usersWithMicEnabled.value = list.filter { it.optBoolean("micEnabled") }.map { it.getString("userId") }.toSet()
                // Host only if an entry flagged isHost is the verified user; for example, current
                // id u2 with the list [u1 host, u2] gives false.
                _isHost.value = list.any { it.optBoolean("isHost") && it.getString("userId") == _currentUserId.value }
            }
            "chat" -> {
                val userId = json.optString("userId")
                // Messages are appended and kept until the lobby state is cleared. A missing
                // timestamp takes the local clock.
                _messages.value = _messages.value + ChatMessage(
                    username = json.optString("displayName"),
                    message = json.optString("message"),
                    timestamp = json.optLong("timestamp", System.currentTimeMillis()),
                    userId = userId,
                    isSystemMessage = json.optBoolean("isSystemMessage")
                )
                // True only for someone else's message; the user's own message resets it to false.
                _newMessageReceived.value = userId != _currentUserId.value
            }
            "video_link" -> setContent(json.getString("url"), "link")
            "radio_mode" -> setContent(json.getString("url"), "radio")
            "webview_mode" -> setContent(json.getString("url"), "webview")
            "archive_movie" -> setContent(json.getString("url"), "archive", json.optString("name"))
            "archive_loading" -> setContent(null, "archive_loading", json.optString("name"))
            "music" -> {
                // setContent keeps the metadata when the mode is music, and the new metadata then
                // replaces the previous track's.
                setContent(json.getString("audioUrl"), "music")
                _musicMetadata.value = MusicMetadata(
                    json.getString("audioUrl"), json.optString("name"), json.optString("artist"),
                    json.optString("coverImage"), json.optInt("duration"), json.optString("musicId")
                )
            }
            "shared_file" -> setContent(null, "shared", json.optString("fileName"))
            "mode" -> _currentPlaybackMode.value = json.getString("mode")
            "clear_player" -> setContent(null, "link")
            // A member's play, pause or seek; the whole state (with its URL) comes once, on joining.
            "sync" -> _videoSyncState.value = VideoSyncState(json.optDouble("currentTime", 0.0), json.optBoolean("isPlaying"))
            "playback_state" -> _playbackSyncState.value = PlaybackSyncState(
                json.optString("videoUrl").ifEmpty { _currentVideoUrl.value }, json.optDouble("currentTime", 0.0),
                json.optBoolean("isPlaying"), _currentPlaybackMode.value
            )
            // The player picks SubRip by the URL's ".srt" itself, so the type keeps its default.
            "subtitle" -> _subtitleInfo.value = SubtitleInfo(
                json.getString("url"), json.optString("language", "fa"), json.optString("label", "فارسی")
            )
            "ready_status" -> {
                // Both counts default to 0 when absent; allReady is taken from the server, not
                // computed from the counts.
                _readyStatus.value = ReadyStatus(json.optInt("readyCount"), json.optInt("totalCount"))
                _allUsersReady.value = json.optBoolean("allReady")
            }
            "lobby_closed" -> {
                // The rest of the lobby state stays for the screen to show until a leave or a join
                // to another lobby clears it.
                _lobbyClosed.value = true
                // Dropped so that a reconnect does not rejoin the closed lobby.
                lastJoin = null
            }
            "voice-group-users" -> json.getJSONArray("users").let { ids ->
                for (i in 0 until ids.length()) onExistingUser?.invoke(ids.getString(i))
            }
            "new-user-join" -> onNewUserJoin?.invoke(json.getString("userId"))
            "offer" -> onOffer?.invoke(json.getString("from"), json.getString("sdp"))
            "answer" -> onAnswer?.invoke(json.getString("from"), json.getString("sdp"))
            "candidate" -> onCandidate?.invoke(
                json.getString("from"), json.getString("candidate"),
                json.optString("sdpMid").ifEmpty { null }, if (json.has("sdpMLineIndex")) json.getInt("sdpMLineIndex") else null
            )
            else -> Log.w(TAG, "Unknown message: $json")
        }
    }

    /**
     * New content for the player: its URL (or none), its mode, and the shared file name.
     */
    private fun setContent(url: String?, mode: String, fileName: String? = null) {
        // Every content change resets sync, subtitle and ready state, so values from the previous
        // content never apply to the new URL.
        _currentVideoUrl.value = url
        _currentPlaybackMode.value = mode
        _sharedFileName.value = fileName
        _videoSyncState.value = null
        _playbackSyncState.value = null
        _subtitleInfo.value = null
        _readyStatus.value = null
        _allUsersReady.value = false
        // Music metadata survives only a switch to music, where the music branch sets it right
        // afterwards.
        if (mode != "music") _musicMetadata.value = null
    }

    private fun clearLobbyState() {
        // setContent resets the player part; the lines after it clear the lobby's identity, chat,
        // members and alias.
        setContent(null, "link")
        _lobbyInfo.value = null
        lastAlias = null
        _messages.value = emptyList()
        _newMessageReceived.value = false
        _users.value = emptyList()
        _displayNames.value = emptyMap()
        _userIcons.value = emptyMap()
        _usersWithMicEnabled.value = emptySet()
        _isHost.value = false
        _lobbyClosed.value = false
    }

    /**
     * Lets the users array be handled with list operators.
     */
    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    private inner class Listener : WebSocketListener() {
        // Events of a socket that connect() or disconnect() has already replaced are ignored; the lock
        // waits for connect() to store the socket it is opening.
        private fun isCurrent(webSocket: WebSocket) = synchronized(this@WebSocketManager) { webSocket === this@WebSocketManager.webSocket }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (!isCurrent(webSocket)) return
            _isConnected.value = true
            _connectionState.value = ConnectionState.Connected
            Log.d(TAG, "✅ Connected")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (!isCurrent(webSocket)) return
            try {
                // A parse failure, or a required field that getString cannot find, only skips this
                // message; the socket stays up.
                handleMessage(JSONObject(text))
            } catch (e: Exception) {
                Log.e(TAG, "❌ Bad message: $text", e)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answering the server's close frame completes the close handshake.
            webSocket.close(1000, null)
            // Codes below 4000 reconnect; for example, 1001 retries, while 4003 ends in Error.
            dropped(webSocket, "closed ($code)", retry = code < 4000)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // Every failure retries, including a ping timeout.
            dropped(webSocket, t.message ?: "failure", retry = true)
        }

        /**
         * A drop that was not asked for shows Disconnected and reconnects after a pause, repeating
         * the verify, the last join and the last alias; a 4xxx close from the server (e.g. a bad token) does not.
         */
        private fun dropped(webSocket: WebSocket, why: String, retry: Boolean) {
            // Inside the lock, a stale socket returns at once, the current one is cleared, and the
            // token is taken only when no manual close was requested.
            val reconnectToken = synchronized(this@WebSocketManager) {
                if (webSocket !== this@WebSocketManager.webSocket) return
                this@WebSocketManager.webSocket = null
                if (manualClose) null else token
            }
            _isConnected.value = false
            _isVerified.value = false
            Log.w(TAG, "⚠️ Socket dropped: $why")
            if (reconnectToken == null || !retry) {
                // Error only for a close code of 4000 or above without a manual close, for example
                // "closed (4003)"; every other stop shows Disconnected.
                _connectionState.value = if (retry || manualClose) ConnectionState.Disconnected else ConnectionState.Error(why)
                return
            }
            _connectionState.value = ConnectionState.Disconnected
            // If this attempt drops too, that drop schedules another attempt. Retries therefore
            // repeat every 2 seconds until a socket opens, a close code of 4000 or above arrives,
            // or disconnect is called.
            scope.launch {
                delay(RECONNECT_DELAY_MS)
                // Read before connecting; connect leaves both of them as they are.
                val rejoin = lastJoin
                val alias = lastAlias
                synchronized(this@WebSocketManager) {
                    // Gives up when disconnect was called during the delay, or when another
                    // connect has already opened a socket.
                    if (manualClose || this@WebSocketManager.webSocket != null) return@launch
                    // connect takes the same lock again, which a JVM monitor allows from the
                    // thread that already holds it.
                    connect(reconnectToken)
                }
                rejoin?.let { join(it) }
                // Join and alias are queued after verify on the new socket, in that order.
                if (rejoin != null) alias?.let { sendAlias(it.first, it.second) }
            }
        }
    }
}
