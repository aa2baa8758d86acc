// Stand-in: the music archive part of the backend stand-in (see StubServer.kt). Tracks, artists and
// categories come from the "music" part of catalog.json; popularity, trending, recently played,
// followed artists and recommendations are computed from the catalog's play counts and from the
// plays recorded per device id. Track and image URLs point at /media/... on this server.
package stub

import com.app.beldetia.data.api.RecommendedMusicResponse
import com.app.beldetia.data.model.Artist
import com.app.beldetia.data.model.ArtistsResponse
import com.app.beldetia.data.model.Music
import com.app.beldetia.data.model.MusicCategoriesResponse
import com.app.beldetia.data.model.MusicCategory
import com.app.beldetia.data.model.MusicListResponse
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy

object MusicRoutes : StubPart {
    class Track(
        val id: String, val name: String, val artist: String, val category: String, val duration: Int,
        val released: String, val plays: Int, val audio: String, val cover: String,
    )

    class MusicCatalog(val artists: List<Artist>, val categories: List<MusicCategory>, val tracks: List<Track>)

    val catalog: MusicCatalog by lazy { Catalog.part("music", MusicCatalog::class.java) }

    /** Plays per device id, oldest first. */
    private val plays = mutableMapOf<String, MutableList<String>>()

    /** While set, every music call is cut off before an answer (a test's way to make the server fail). */
    @Volatile var failing = false

    override fun reset() {
        plays.clear()
        failing = false
    }

    /**
     * Records that [deviceId] played track [musicId]; the lobby relay calls it when a member sends
     * a track, and a test may call it directly.
     */
    fun recordPlay(deviceId: String, musicId: String) = synchronized(StubServer) {
        plays.getOrPut(deviceId) { mutableListOf() } += musicId
    }

    private fun totalPlays(track: Track) = track.plays + plays.values.sumOf { list -> list.count { it == track.id } }

    private fun byPopularity(tracks: List<Track>) = tracks.sortedByDescending(::totalPlays)

    /** What the app reads: absolute URLs on this server and the artist object. */
    private fun Track.toMusic() = Music(
        id, name, StubServer.url + audio, StubServer.url + cover, duration,
        catalog.artists.first { it.id == artist }.let { it.copy(image = it.image?.let { path -> StubServer.url + path }) }
    )

    private fun musics(tracks: List<Track>, limit: Int?) =
        json(MusicListResponse(true, tracks.take(limit ?: tracks.size).map { it.toMusic() }))

    private fun played(deviceId: String?) = deviceId?.let { plays[it] }.orEmpty().mapNotNull { id -> catalog.tracks.firstOrNull { it.id == id } }

    override fun handle(call: StubCall): MockResponse? {
        if (call.method != "GET" || call.segments.first() != "music") return null
        if (failing) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        val limit = call.query("limit")?.toIntOrNull()
        val deviceId = call.query("deviceId")
        val tracks = catalog.tracks
        return when (call.segments.drop(1).joinToString("/")) {
            "" -> {
                // Search matches the track's or the artist's name; sortBy popular or newest.
                val search = call.query("search")?.trim().orEmpty()
                val found = tracks.filter { track ->
                    search.isEmpty() || track.name.contains(search, ignoreCase = true) ||
                        catalog.artists.first { it.id == track.artist }.name.contains(search, ignoreCase = true)
                }
                musics(
                    when (call.query("sortBy")) {
                        "popular" -> byPopularity(found)
                        "newest" -> found.sortedByDescending { it.released }
                        else -> found
                    },
                    limit
                )
            }
            "categories" -> json(MusicCategoriesResponse(true, catalog.categories))
            "artists/popular" -> {
                val artists = catalog.artists.sortedByDescending { artist ->
                    tracks.filter { it.artist == artist.id }.sumOf(::totalPlays)
                }
                json(ArtistsResponse(true, artists.take(limit ?: artists.size)))
            }
            // The app has no follow call: a device follows the artists it has played, most played first.
            "artists/followed" -> {
                val counts = played(deviceId).groupingBy { it.artist }.eachCount()
                json(ArtistsResponse(true, catalog.artists.filter { it.id in counts }.sortedByDescending { counts[it.id] }))
            }
            "trending" -> musics(byPopularity(tracks), limit)
            "new" -> musics(tracks.sortedByDescending { it.released }, limit)
            "recent" -> musics(played(deviceId).asReversed().distinctBy { it.id }, limit)
            "recommended" -> {
                // With a history: unplayed tracks of the artists and categories played; else the most popular.
                val history = played(deviceId)
                val personal = byPopularity(tracks.filter { track ->
                    track !in history && history.any { it.artist == track.artist || it.category == track.category }
                })
                val list = personal.ifEmpty { byPopularity(tracks) }
                json(RecommendedMusicResponse(true, list.take(limit ?: list.size).map { it.toMusic() },
                    if (personal.isEmpty()) "popular" else "personalized"))
            }
            else -> {
                val categoryId = call.segments.getOrNull(2)
                if (call.segments.size == 3 && call.segments[1] == "categories" && catalog.categories.any { it.id == categoryId })
                    musics(byPopularity(tracks.filter { it.category == categoryId }), limit)
                else json(MusicListResponse(false, null), 404)
            }
        }
    }
}
