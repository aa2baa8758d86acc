package com.app.beldetia.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

import com.app.beldetia.data.websocket.PlaybackSyncState
import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * Applies server-provided playback state to the local ExoPlayer.
 */
suspend fun applyPlaybackSync(
        playbackSyncState: State<PlaybackSyncState?>,
        lobbyViewModel: LobbyViewModel,
        exoPlayer: ExoPlayer,
        isLoadingNewContent: MutableState<Boolean>,
        currentVideoUrl: State<String?>,
        isSyncing: MutableState<Boolean>,
        waitingForReady: MutableState<Boolean>,
        pendingPlayState: MutableState<Boolean?>,
) {
    // A null state means nothing has arrived yet, so no flags change.
    val playbackState = playbackSyncState.value ?: return

    Log.d(
            "LobbyScreen",
            "📦 Received playback sync: url=${playbackState.videoUrl}, playing=${playbackState.isPlaying}, time=${playbackState.currentTime}"
    )

    // Stop the loading indicator
    isLoadingNewContent.value = false

    // Update URL if it changed
    if (playbackState.videoUrl != null && playbackState.videoUrl != currentVideoUrl.value) {
        // Only a non-null URL that differs replaces the current one, so a repeated sync does not
        // reload the same video.
        lobbyViewModel.updateVideoUrl(playbackState.videoUrl)
    }

    // Stays true for 300 ms so player callbacks raised by the seek and pause below can tell they
    // came from the server.
    isSyncing.value = true

    val currentTimeSeconds = exoPlayer.currentPosition / 1000.0
    // Both sides are in seconds; a local 10.2 s against a target of 11.5 s gives 1.3 and causes a
    // seek.
    val timeDiff = Math.abs(playbackState.currentTime - currentTimeSeconds)

    Log.d(
            "LobbyScreen",
            "🕒 Time difference: ${timeDiff}s (current: $currentTimeSeconds, target: ${playbackState.currentTime})"
    )

    // Only seek if difference is greater than 1 second to avoid unnecessary seeks
    if (timeDiff > 1.0) {
        // Seconds become whole milliseconds: 11.5 gives 11500.
        exoPlayer.seekTo((playbackState.currentTime * 1000).toLong())
        Log.d(
                "LobbyScreen",
                "⏩ Seeking to ${playbackState.currentTime}s (diff: ${timeDiff}s)"
        )
    } else {
        Log.d("LobbyScreen", "⏸️ Skipping seek - difference too small: ${timeDiff}s")
    }

    // Stay paused; if playback is requested, wait for the player to be ready first.
    if (playbackState.isPlaying) {
        // Playback is not started here; the player stays paused and pendingPlayState records that
        // it should start once ready.
        waitingForReady.value = true
        pendingPlayState.value = true
        exoPlayer.playWhenReady = false // Force pause initially
        Log.d(
                "LobbyScreen",
                "⏳ Waiting for player to be ready before playing..."
        )
    } else {
        exoPlayer.playWhenReady = false
        waitingForReady.value = false
        pendingPlayState.value = null
        Log.d("LobbyScreen", "⏸️ Applied pause immediately")
    }

    // Reset syncing flag after a short delay
    kotlinx.coroutines.delay(300)
    isSyncing.value = false
}
