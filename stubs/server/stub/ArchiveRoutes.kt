// Stand-in: the movie archive part of the backend stand-in (see StubServer.kt). Movies and serials
// come from the "movies" part of catalog.json; GET archive/movies answers them searched by name and
// paged by limit and offset. Video and poster URLs point at /media/... on this server; every video is
// media/video/archive.mp4 (100 s), told apart by its query.
package stub

import com.app.beldetia.data.model.ArchiveMovie
import com.app.beldetia.data.model.ArchiveMoviesResponse
import com.app.beldetia.data.model.Episode
import com.app.beldetia.data.model.EpisodeSource
import com.app.beldetia.data.model.Season
import okhttp3.mockwebserver.MockResponse

object ArchiveRoutes : StubPart {
    class Entry(val title: String, val video: String)
    class SeasonEntry(val title: String, val episodes: List<Entry>)

    /** A catalog entry: a movie has [video], a serial has [seasons]. */
    class Item(
        val id: String, val name: String, val type: String, val category: String, val IMDb: String,
        val createdAt: String, val poster: String, val video: String?, val seasons: List<SeasonEntry>?,
    )

    val movies: List<Item> by lazy { Catalog.part("movies", Array<Item>::class.java).toList() }

    private fun episode(title: String, video: String) = Episode(title, listOf(EpisodeSource("720p", StubServer.url + video)))

    /** What the app reads: a movie is one season of one episode; a serial's seasons hold its episodes. */
    private fun Item.toArchiveMovie() = ArchiveMovie(
        id, name,
        seasons?.map { season -> Season(season.title, season.episodes.map { episode(it.title, it.video) }) }
            ?: listOf(Season("", listOf(episode("", video!!)))),
        type, category, null, IMDb, StubServer.url + poster, createdAt
    )

    override fun handle(call: StubCall): MockResponse? {
        if (!call.isGet("/archive/movies")) return null
        val search = call.query("search")?.trim().orEmpty()
        val found = movies.filter { search.isEmpty() || it.name.contains(search, ignoreCase = true) }
        val offset = call.query("offset")?.toIntOrNull() ?: 0
        val limit = call.query("limit")?.toIntOrNull() ?: found.size
        return json(ArchiveMoviesResponse(true, found.drop(offset).take(limit).map { it.toArchiveMovie() }))
    }
}
