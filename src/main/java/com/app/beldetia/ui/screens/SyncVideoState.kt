package com.app.beldetia.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

import com.app.beldetia.data.websocket.VideoSyncState

/**
 * Synchronizes the local video state with the VideoSyncState from WebSocket.
 */
fun syncVideoState(
        videoSyncState: State<VideoSyncState?>,
        exoPlayer: ExoPlayer,
        lastSyncTime: MutableState<Long>,
        playerReady: MutableState<Boolean>,
        isSyncing: MutableState<Boolean>,
        waitingForReady: MutableState<Boolean>,
        pendingPlayState: MutableState<Boolean?>,
) {
    // Ignored when null, and the debounce stamp is left unchanged.
    val syncState = videoSyncState.value
    if (syncState == null) return

    val currentTime = System.currentTimeMillis()
    // Debounce mechanism: ignore updates if last sync was less than 1000ms ago
    if (currentTime - lastSyncTime.value > 1000) {
        // An update that arrives before the player is ready is dropped without stamping
        // lastSyncTime, so the next one is not debounced.
        if (playerReady.value) {
            isSyncing.value = true

            val currentTimeSeconds = exoPlayer.currentPosition / 1000.0
            val timeDiff = Math.abs(syncState.currentTime - currentTimeSeconds)

            Log.d(
                    "LobbyScreen",
                    "🕒 Video sync - time diff: ${timeDiff}s (current: $currentTimeSeconds, target: ${syncState.currentTime})"
            )

            // Only seek if difference is significant (> 1 second)
            if (timeDiff > 1.0) {
                exoPlayer.seekTo((syncState.currentTime * 1000).toLong())
                Log.d("LobbyScreen", "⏩ Seeking to ${syncState.currentTime}s")

                // Wait for ready after seek
                if (syncState.isPlaying) {
                    waitingForReady.value = true
                    pendingPlayState.value = true
                    // Held paused until ready after the seek, so playback starts from the new
                    // position.
                    exoPlayer.playWhenReady = false // Pause during seek->sync
                    Log.d("LobbyScreen", "🔄 Video sync - waiting for ready before playing")
                } else {
                    exoPlayer.playWhenReady = false
                    waitingForReady.value = false
                    pendingPlayState.value = null
                    Log.d("LobbyScreen", "🔄 Video sync - paused")
                }
            } else {
                // Just sync play/pause if position is close
                exoPlayer.playWhenReady = syncState.isPlaying
                Log.d("LobbyScreen", "🔄 Video sync - no seek, just play/pause: ${syncState.isPlaying}")
            }

            // Stamped only when an update was applied, so updates within the next 1000 ms are
            // ignored.
            lastSyncTime.value = currentTime

            // Syncing flag is reset right away
             isSyncing.value = false
        }
    }
}
