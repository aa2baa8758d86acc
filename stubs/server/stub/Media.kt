// Stand-in: the backend stand-in's media files (see StubServer.kt): every file under
// stubs/server/media/ is served at /media/<its path there>, e.g. placeholder videos, audio and subtitles.
package stub

import java.io.File
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object Media : StubPart {
    private val dir: File by lazy { Catalog.file.resolveSibling("media") }

    /** The paths served, in order: a test's way to see what a player loaded. */
    val served = java.util.concurrent.CopyOnWriteArrayList<String>()

    override fun reset() = served.clear()

    override fun handle(call: StubCall): MockResponse? {
        if (call.method != "GET" || !call.path.startsWith("/media/")) return null
        val file = File(dir, call.path.removePrefix("/media/"))
        if (!file.isFile || !file.canonicalPath.startsWith(dir.canonicalPath)) return fail(404, "فایل یافت نشد")
        val type = when (file.extension.lowercase()) {
            "mp4" -> "video/mp4"
            "mp3" -> "audio/mpeg"
            "wav" -> "audio/wav"
            "png" -> "image/png"
            "srt" -> "application/x-subrip"
            "vtt" -> "text/vtt"
            else -> "application/octet-stream"
        }
        served += call.path
        return MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(file.readBytes()))
    }
}
