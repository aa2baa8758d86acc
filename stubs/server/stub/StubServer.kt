// Stand-in: the app's backend, which can't be had here. One in-process HTTP server on 127.0.0.1
// (okhttp3 MockWebServer) serving the app's REST paths with real state, for tests and the start
// command. The app is pointed at it by the JVM system property bebinim.server.
package stub

import com.app.beldetia.data.model.ApiResponse
import com.google.gson.Gson
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * One area of the server (accounts, lobbies, plans, ...): answers the calls it knows, null for
 * the rest, and clears its state on reset().
 */
interface StubPart {
    fun handle(call: StubCall): MockResponse?
    fun reset() {}
}

/** One received request, read once: method, path without query, query values, JSON body, bearer token. */
class StubCall(val request: RecordedRequest) {
    val method: String = request.method ?: ""
    val path: String = request.requestUrl?.encodedPath ?: ""
    val segments: List<String> = path.trim('/').split('/')
    val body: String = request.body.readUtf8()
    val bearer: String? = request.getHeader("Authorization")?.removePrefix("Bearer ")

    fun query(name: String): String? = request.requestUrl?.queryParameter(name)
    fun <T> body(type: Class<T>): T = StubServer.gson.fromJson(body, type)
    fun isPost(path: String) = method == "POST" && this.path == path
    fun isGet(path: String) = method == "GET" && this.path == path
}

object StubServer {
    const val PROPERTY = "bebinim.server"
    val gson = Gson()

    /** The server's parts, asked in order: a new area adds its object here. */
    private val parts: List<StubPart> = listOf(Accounts, Lobbies, MusicRoutes, Billing, Support, ArchiveRoutes, Media)

    private var server: MockWebServer? = null

    /** Base URL, e.g. http://127.0.0.1:54321 (start() first). */
    val url: String get() = "http://127.0.0.1:${server!!.port}"

    /**
     * Starts the one server of this JVM if it is not running and points the app at it; call it
     * before anything touches RetrofitClient.
     */
    @Synchronized
    fun start(): String {
        if (server == null) {
            server = MockWebServer().apply {
                dispatcher = object : Dispatcher() {
                    override fun dispatch(request: RecordedRequest) = handle(request)
                }
                start(InetAddress.getByName("127.0.0.1"), 0)
            }
        }
        System.setProperty(PROPERTY, url)
        return url
    }

    /** Clears every part's state (accounts, tokens, codes, ...) between tests. */
    fun reset() = synchronized(this) { parts.forEach { it.reset() } }

    /** Stops the server (its threads otherwise keep a JVM that returns from main alive). */
    @Synchronized
    fun stop() {
        server?.shutdown()
        server = null
        System.clearProperty(PROPERTY)
    }

    private fun handle(request: RecordedRequest): MockResponse = synchronized(this) {
        val call = StubCall(request)
        parts.firstNotNullOfOrNull { it.handle(call) } ?: fail(404, "مسیر یافت نشد: ${call.method} ${call.path}")
    }
}

/** 200 with the app's envelope {"status":"success","message","data"}. */
fun ok(data: Any?, message: String? = null): MockResponse = json(ApiResponse(data, "success", message))

/** An error status with the envelope {"status":"error","message"}. */
fun fail(code: Int, message: String): MockResponse = json(ApiResponse<Any?>(null, "error", message), code)

/** Any body as JSON, for calls that don't use the envelope. */
fun json(body: Any, code: Int = 200): MockResponse = MockResponse()
    .setResponseCode(code)
    .setHeader("Content-Type", "application/json; charset=utf-8")
    .setBody(StubServer.gson.toJson(body))
