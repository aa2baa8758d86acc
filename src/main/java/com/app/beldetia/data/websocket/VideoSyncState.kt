/*
 * Playback snapshot of a position and a playing flag, without the URL or mode that
 * PlaybackSyncState carries.
 */
package com.app.beldetia.data.websocket

data class VideoSyncState(
    val currentTime: Double,
    val isPlaying: Boolean
)
