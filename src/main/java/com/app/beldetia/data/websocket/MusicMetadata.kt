/*
 * Track details where every field defaults to empty or zero, so partial data still builds an
 * instance.
 */
package com.app.beldetia.data.websocket

data class MusicMetadata(
    val audioUrl: String = "",
    val name: String = "",
    val artist: String = "",
    val coverImage: String = "",
    val duration: Int = 0,
    val musicId: String = ""
)
