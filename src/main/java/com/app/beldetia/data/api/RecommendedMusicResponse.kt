/*
 * Reply carrying a success flag, a Music list and an optional basedOn string.
 */
package com.app.beldetia.data.api

import com.app.beldetia.data.model.Music

data class RecommendedMusicResponse(
    val success: Boolean,
    val musics: List<Music>,
    val basedOn: String? = null
)
