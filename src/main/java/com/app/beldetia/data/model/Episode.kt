package com.app.beldetia.data.model

/**
 * One episode of a season: link[season].data[episode].data[0].data is its video URL. No
 * SerializedName, like ArchiveMovie and Season.
 */
data class Episode(
    val title: String,
    val data: List<EpisodeSource>
)

/**
 * One source of an episode: a label and the video URL.
 */
data class EpisodeSource(
    val title: String,
    val data: String
)

/**
 * Archive movie list; success false means the server refused the query.
 */
data class ArchiveMoviesResponse(
    val success: Boolean,
    val movies: List<ArchiveMovie>?
)
