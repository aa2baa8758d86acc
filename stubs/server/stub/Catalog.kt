// Stand-in: the backend stand-in's catalog data (see StubServer.kt), read once from
// stubs/server/catalog.json; each catalog part (music, ...) reads its own key.
package stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

object Catalog {
    /** The file, found from the working directory or any folder above it. */
    val file: File by lazy {
        generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
            .map { File(it, "stubs/server/catalog.json") }
            .first { it.isFile }
    }

    val root: JsonObject by lazy { JsonParser.parseString(file.readText()).asJsonObject }

    /** The part under [key], read into [type]. */
    fun <T> part(key: String, type: Class<T>): T = StubServer.gson.fromJson(root.get(key), type)
}
