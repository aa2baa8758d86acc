package com.app.beldetia.data.websocket

// Shared state models for WebSocket communication
data class PlaybackSyncState(
    val videoUrl: String?,
    val currentTime: Double,
    val isPlaying: Boolean,
    val mode: String? = "link",
    val fromSync: Boolean = true
)
