// Stand-in helper for tests: another lobby member, speaking WebSocketManager's protocol to the
// stub's /ws over OkHttp, keeping every message it receives.
package stub

import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

class LobbyClient(token: String) : WebSocketListener() {
    val received = CopyOnWriteArrayList<JSONObject>()
    private val socket = OkHttpClient().newWebSocket(Request.Builder().url("${StubServer.url}/ws").build(), this)

    init {
        send("verify", "token" to token)
    }

    fun send(type: String, vararg fields: Pair<String, Any?>) {
        socket.send(JSONObject().put("type", type).apply { fields.forEach { (k, v) -> put(k, v) } }.toString())
    }

    fun join(code: String) = send("join", "code" to code)

    /** The first received message of [type] matching [match], waiting up to [timeoutMs]. */
    fun await(type: String, timeoutMs: Long = 5000, match: (JSONObject) -> Boolean = { true }): JSONObject {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            received.firstOrNull { it.optString("type") == type && match(it) }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $type message; got ${received.map { it.optString("type") }}")
    }

    fun close() {
        socket.close(1000, null)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        received += JSONObject(text)
    }
}
