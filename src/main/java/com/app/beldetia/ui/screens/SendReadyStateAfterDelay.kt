package com.app.beldetia.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * Sends current player state to server once after a short stabilization delay.
 */
suspend fun sendReadyStateAfterDelay(
        exoPlayer: ExoPlayer,
        lobbyViewModel: LobbyViewModel,
        shouldSendStateAfterReady: MutableState<Boolean>,
        lastStateSentTime: MutableState<Long>,
) {
    // Runs at most once per request, because the flag is cleared at the end whether or not a send
    // happened.
    if (!shouldSendStateAfterReady.value) return

    // Short delay before reading the player state
    kotlinx.coroutines.delay(200)

    // ExoPlayer reports milliseconds while the server takes seconds, so 12345 ms is sent as
    // 12.345.
    val currentTimeSeconds = exoPlayer.currentPosition / 1000.0
    val playWhenReady = exoPlayer.playWhenReady
    // Both values come from System.currentTimeMillis, so the gap is in milliseconds, and a send
    // within 1000 ms of the last one is skipped.
    val timeSinceLastSent = System.currentTimeMillis() - lastStateSentTime.value

    // Send state only if it hasn't been sent recently (within last second)
    if (timeSinceLastSent > 1000) {
        // Send current position
        lobbyViewModel.updateVideoState(currentTimeSeconds, playWhenReady)
        // Stamped after the send so later calls within the next second are throttled.
        lastStateSentTime.value = System.currentTimeMillis()

        Log.d(
                "LobbyScreen",
                "📤 Sent ready state to server: playing=$playWhenReady, time=$currentTimeSeconds"
        )
    } else {
        Log.d("LobbyScreen", "⏸️ Skipped sending - already sent ${timeSinceLastSent}ms ago")
    }

    shouldSendStateAfterReady.value = false
}
