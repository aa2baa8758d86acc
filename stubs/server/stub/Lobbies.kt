// Stand-in: the lobby part of the backend stand-in (see StubServer.kt): the lobby REST calls and
// the lobby socket at /ws, speaking WebSocketManager's protocol (JSON objects named by "type").
// Lobbies keep their members (host first), relay chat, content, sync, ready, mic, alias/icon and
// voice signalling, and close for everyone when the host closes them. A track a member sends counts
// as a play of the device the socket named in its X-Device-ID header (MusicRoutes.recordPlay).
package stub

import com.app.beldetia.data.model.ActiveLobbiesResponse
import com.app.beldetia.data.model.ActiveLobby
import com.app.beldetia.data.model.CreateLobbyData
import com.app.beldetia.data.model.CreateLobbyRequest
import com.app.beldetia.data.model.IceServerDto
import com.app.beldetia.data.model.JoinLobbyRequest
import com.app.beldetia.data.model.LobbyTokenResponse
import com.app.beldetia.data.model.LobbyUserInfo
import com.app.beldetia.data.model.TurnCredentials
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject

object Lobbies : StubPart {
    /** One socket: who verified on it, the lobby it joined and the member's state there. */
    class Member(val socket: WebSocket) {
        var account: Accounts.Account? = null
        var lobby: Lobby? = null
        var displayName = ""
        var icon: String? = null
        var micEnabled = false
        var inVoice = false
        var ready = false
        /** The X-Device-ID header of the socket's upgrade request: whose plays a sent track counts as. */
        var deviceId: String? = null
        val userId get() = account!!.id
    }

    class Lobby(val code: String, var type: String, val hostId: String) {
        /** Everyone who joined (REST or socket) and has not left: their active lobbies. */
        val participants = linkedSetOf(hostId)
        /** Connected members in join order; [members] lists the host first. */
        val connected = mutableListOf<Member>()
        var content: JSONObject? = null
        var subtitle: JSONObject? = null
        var currentTime = 0.0
        var isPlaying = false

        val members get() = connected.sortedByDescending { it.userId == hostId }
        val memberIds get() = members.map { it.userId }
    }

    val lobbies = mutableMapOf<String, Lobby>()
    /** Test knob: how long the lobby REST answers take, to see the app while a request runs. */
    @Volatile var responseDelayMs = 0L
    /** Lobby token -> (account id, lobby code). */
    private val lobbyTokens = mutableMapOf<String, Pair<String, String>>()
    private val sockets = mutableListOf<Member>()

    override fun reset() {
        responseDelayMs = 0
        sockets.forEach { it.lobby = null; it.socket.close(4000, "reset") }
        sockets.clear(); lobbies.clear(); lobbyTokens.clear()
    }

    /** Test knob: drops every socket, or those of [userId], as a network failure would (the app should reconnect). */
    fun dropSockets(userId: String? = null) = synchronized(StubServer) {
        sockets.filter { userId == null || it.account?.id == userId }.forEach { it.socket.close(1001, "going away") }
    }

    /** Test seeding: a lobby hosted by the account of [token], as the create call makes it. */
    fun create(token: String, type: String = "movie"): String =
        synchronized(StubServer) { newLobby(Accounts.accountOf(token)!!, type).code }

    /** A lobby's member ids as broadcast (host first), or null when it is gone. */
    fun memberIds(code: String): List<String>? = synchronized(StubServer) { lobbies[code]?.memberIds }

    private fun newLobby(account: Accounts.Account, type: String): Lobby {
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        var code: String
        do code = (1..8).map { chars[Random.nextInt(chars.length)] }.joinToString("") while (code in lobbies)
        return Lobby(code, type, account.id).also { lobbies[code] = it }
    }

    private fun lobbyToken(account: Accounts.Account, lobby: Lobby) =
        "lt-${UUID.randomUUID()}".also { lobbyTokens[it] = account.id to lobby.code }

    /** The caller: its bearer token, else the X-User-ID header the app sends once logged in. */
    private fun caller(call: StubCall) =
        Accounts.accountOf(call) ?: call.request.getHeader("X-User-ID")?.let { Accounts.accounts[it] }

    override fun handle(call: StubCall): MockResponse? =
        if (call.method == "GET" && call.path == "/ws") MockResponse().withWebSocketUpgrade(SocketListener())
        else rest(call)?.setHeadersDelay(responseDelayMs, TimeUnit.MILLISECONDS)

    private fun rest(call: StubCall): MockResponse? = when {
        call.isPost("/lobby/create") || call.isPost("/lobby/token/create") -> {
            val account = caller(call)
            if (account == null) fail(401, "ابتدا وارد حساب کاربری شوید")
            else {
                val create = call.path == "/lobby/create"
                val type = if (create) call.body(Map::class.java)["type"] as? String ?: "movie"
                    else call.body(CreateLobbyRequest::class.java).lobby_type
                val lobby = newLobby(account, type)
                val token = lobbyToken(account, lobby)
                if (create) ok(CreateLobbyData(token, lobby.code), "لابی ساخته شد")
                else ok(LobbyTokenResponse(token, lobby.code), "لابی ساخته شد")
            }
        }
        call.isPost("/lobby/join") || call.isPost("/lobby/token/join") -> {
            val account = caller(call)
            val token = call.path == "/lobby/token/join"
            val code = if (token) call.body(JoinLobbyRequest::class.java).lobbyCode
                else call.body(Map::class.java)["lobby_code"] as? String
            val lobby = lobbies[code?.trim()?.uppercase()]
            when {
                account == null -> fail(401, "ابتدا وارد حساب کاربری شوید")
                lobby == null -> fail(404, "لابی با این کد یافت نشد")
                else -> {
                    lobby.participants += account.id
                    if (token) ok(LobbyTokenResponse(lobbyToken(account, lobby), lobby.code), "وارد لابی شدید")
                    else json(mapOf("status" to "success", "message" to "وارد لابی شدید", "code" to lobby.code))
                }
            }
        }
        call.isPost("/lobbies/active") -> {
            val account = Accounts.accountOf(call.body(Map::class.java)["token"] as? String)
            if (account == null) fail(401, "توکن نامعتبر است")
            else json(ActiveLobbiesResponse(lobbies.values.filter { account.id in it.participants }.map { lobby ->
                ActiveLobby(
                    code = lobby.code,
                    isOwner = lobby.hostId == account.id,
                    lobbyType = lobby.type,
                    users = lobby.members.map { LobbyUserInfo(it.userId, it.account!!.name) },
                    creater = Accounts.accounts[lobby.hostId]?.name
                )
            }))
        }
        call.isGet("/turn-credentials") -> {
            val account = Accounts.accountOf(call)
            if (account == null) fail(401, "توکن نامعتبر است")
            else ok(TurnCredentials(listOf(
                IceServerDto(listOf("stun:127.0.0.1:3478"), null, null),
                IceServerDto(listOf("turn:127.0.0.1:3478?transport=udp"), "${System.currentTimeMillis() / 1000 + 3600}:${account.id}", UUID.randomUUID().toString())
            )))
        }
        else -> null
    }

    // ===== Socket =====

    private fun Member.send(type: String, vararg fields: Pair<String, Any?>) = send(message(type, *fields))
    private fun Member.send(message: JSONObject) = socket.send(message.toString())
    private fun message(type: String, vararg fields: Pair<String, Any?>) =
        JSONObject().put("type", type).apply { fields.forEach { (k, v) -> put(k, v) } }

    private fun Lobby.broadcast(message: JSONObject, except: Member? = null) =
        connected.filter { it !== except }.forEach { it.send(message) }

    private fun Lobby.broadcastUsers() = broadcast(message("users", "users" to JSONArray(members.map {
        JSONObject().put("userId", it.userId).put("username", it.account!!.name).put("displayName", it.displayName)
            .put("isHost", it.userId == hostId).put("icon", it.icon).put("micEnabled", it.micEnabled)
    })))

    private fun Lobby.broadcastReady() {
        val ready = connected.count { it.ready }
        broadcast(message("ready_status", "readyCount" to ready, "totalCount" to connected.size, "allReady" to (ready == connected.size)))
    }

    private fun Lobby.syncMessage(type: String = "sync") = message(type, "currentTime" to currentTime, "isPlaying" to isPlaying,
        "videoUrl" to (content?.optString("url") ?: "").ifEmpty { content?.optString("audioUrl") })

    private fun leave(member: Member) {
        val lobby = member.lobby ?: return
        lobby.connected.remove(member)
        member.lobby = null
        member.inVoice = false
        lobby.broadcastUsers()
    }

    private fun receive(member: Member, json: JSONObject) {
        val type = json.optString("type")
        if (type == "verify") {
            member.account = Accounts.accountOf(json.optString("token"))
                ?: lobbyTokens[json.optString("token")]?.let { Accounts.accounts[it.first] }
            if (member.account == null) {
                member.send("error", "message" to "توکن نامعتبر است")
                member.socket.close(4001, "unauthorized")
            } else member.send("verify-success", "userId" to member.userId, "username" to member.account!!.name)
            return
        }
        if (member.account == null) {
            member.send("error", "message" to "ابتدا احراز هویت کنید")
            return
        }
        if (type == "join") {
            val byToken = lobbyTokens[json.optString("lobbyToken")]?.takeIf { it.first == member.userId }
            val lobby = lobbies[byToken?.second ?: json.optString("code").trim().uppercase()]
            if (lobby == null) {
                member.send("error", "message" to "لابی با این کد یافت نشد")
                return
            }
            if (member.lobby !== lobby) leave(member)
            lobby.connected.filter { it.userId == member.userId && it !== member }.forEach { leave(it) }
            if (member.lobby == null) lobby.connected += member
            member.lobby = lobby
            lobby.participants += member.userId
            member.send("join-success", "code" to lobby.code, "lobbyType" to lobby.type,
                "isHost" to (lobby.hostId == member.userId), "userId" to member.userId)
            lobby.broadcastUsers()
            lobby.content?.let { member.send(it) }
            lobby.subtitle?.let { member.send(it) }
            if (lobby.content != null) member.send(lobby.syncMessage("playback_state"))
            return
        }
        val lobby = member.lobby
        if (lobby == null) {
            // Leaving when already out of a lobby (closed, or left just before) is nothing to do.
            if (type != "leave") member.send("error", "message" to "عضو هیچ لابی نیستید")
            return
        }
        val out = JSONObject(json.toString()).put("from", member.userId)
        when (type) {
            "leave" -> {
                leave(member)
                if (member.userId != lobby.hostId) lobby.participants -= member.userId
            }
            "close_lobby" -> if (member.userId != lobby.hostId) member.send("error", "message" to "فقط سازنده می\u200cتواند لابی را ببندد") else {
                lobby.broadcast(message("lobby_closed", "code" to lobby.code))
                lobby.connected.forEach { it.lobby = null; it.inVoice = false }
                lobbies.remove(lobby.code)
            }
            "lobby_type" -> {
                lobby.type = json.optString("lobbyType", lobby.type)
                lobby.broadcast(message("lobby_type", "code" to lobby.code, "lobbyType" to lobby.type))
            }
            "chat" -> lobby.broadcast(message("chat", "userId" to member.userId, "username" to member.account!!.name,
                "displayName" to json.optString("displayName"), "message" to json.optString("message"),
                "timestamp" to System.currentTimeMillis()))
            "alias" -> {
                member.displayName = json.optString("displayName")
                member.icon = json.optString("icon").ifEmpty { member.icon }
                lobby.broadcastUsers()
            }
            "mic" -> {
                member.micEnabled = json.optBoolean("enabled")
                lobby.broadcastUsers()
            }
            "video_link", "radio_mode", "webview_mode", "music", "shared_file", "archive_loading", "archive_movie", "clear_player" -> {
                lobby.content = out.takeIf { type != "clear_player" }
                lobby.subtitle = null
                lobby.currentTime = 0.0
                lobby.isPlaying = false
                lobby.connected.forEach { it.ready = false }
                if (type == "music") member.deviceId?.let { MusicRoutes.recordPlay(it, json.optString("musicId")) }
                lobby.broadcast(out)
            }
            "mode" -> lobby.broadcast(out)
            "subtitle" -> lobby.broadcast(out.also { lobby.subtitle = it })
            "sync", "seek" -> {
                lobby.currentTime = json.optDouble("currentTime", lobby.currentTime)
                if (type == "sync") lobby.isPlaying = json.optBoolean("isPlaying")
                lobby.broadcast(lobby.syncMessage(), except = member)
            }
            "player_ready" -> {
                member.ready = true
                lobby.broadcastReady()
            }
            "join_voice" -> {
                member.send("voice-group-users", "users" to JSONArray(lobby.members.filter { it.inVoice && it !== member }.map { it.userId }))
                lobby.connected.filter { it.inVoice && it !== member }.forEach { it.send("new-user-join", "userId" to member.userId) }
                member.inVoice = true
            }
            "offer", "answer", "candidate" -> lobby.connected.firstOrNull { it.userId == json.optString("to") }
                ?.send(out.apply { remove("to") })
            else -> member.send("error", "message" to "پیام ناشناخته: $type")
        }
    }

    private class SocketListener : WebSocketListener() {
        private var member: Member? = null

        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(StubServer) {
            member = Member(webSocket).also { it.deviceId = response.request.header("X-Device-ID"); sockets += it }
        }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(StubServer) {
            member?.let { receive(it, JSONObject(text)) } ?: Unit
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            gone()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone()

        private fun gone() = synchronized(StubServer) {
            member?.let { leave(it); sockets -= it }
            member = null
        }
    }
}
