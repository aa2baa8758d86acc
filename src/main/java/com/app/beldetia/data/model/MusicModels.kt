package com.app.beldetia.data.model

/**
 * One track of the music archive; duration is in seconds. Read with plain Gson, so the JSON keys
 * are these property names.
 */
data class Music(
    val id: String,
    val name: String,
    val audioUrl: String,
    val coverImage: String?,
    val duration: Int?,
    val artist: Artist?
)

/**
 * An artist of the music archive.
 */
data class Artist(
    val id: String,
    val name: String,
    val image: String?
)

/**
 * A music category; its id is what getMusicByCategory takes.
 */
data class MusicCategory(
    val id: String,
    val name: String,
    val image: String?
)

/**
 * A list of tracks; musics may be null on success.
 */
data class MusicListResponse(
    val success: Boolean,
    val musics: List<Music>?
)

/**
 * A list of artists.
 */
data class ArtistsResponse(
    val success: Boolean,
    val artists: List<Artist>?
)

/**
 * The music categories.
 */
data class MusicCategoriesResponse(
    val success: Boolean,
    val categories: List<MusicCategory>?
)
