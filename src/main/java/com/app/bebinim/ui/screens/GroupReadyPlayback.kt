package com.app.bebinim.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import com.app.bebinim.viewmodel.LobbyViewModel
import kotlinx.coroutines.delay

internal suspend fun groupReadyPlayback(
    exoPlayer: ExoPlayer,
    lobbyViewModel: LobbyViewModel,
    allUsersReady: State<Boolean>,
    waitingForAllReady: MutableState<Boolean>,
    readyStateSent: MutableState<Boolean>,
    wasPlayingBeforeBuffer: MutableState<Boolean>,
    lastStateSentTime: MutableState<Long>
) {
    // When group becomes ready, allow playback to continue
    if (allUsersReady.value && waitingForAllReady.value) {
        Log.d("LobbyScreen", "🎉 All users are ready! Allowing playback to continue")
        waitingForAllReady.value = false
        // Clearing this allows a fresh ready signal on the next buffering wait.
        readyStateSent.value = false // Reset

        // Resume playback if it was playing before
        if (wasPlayingBeforeBuffer.value) {
            exoPlayer.playWhenReady = true
            Log.d("LobbyScreen", "▶️ Resuming playback after group ready")

            // Send video state update with current position
            val positionSeconds = exoPlayer.currentPosition / 1000.0
            lobbyViewModel.updateVideoState(positionSeconds, true)

            // Records when the state was last sent so later updates can be timed from this moment.
            lastStateSentTime.value = System.currentTimeMillis()
        }
        return
    }

    // Timeout: if waiting too long (>3 seconds), start playing anyway
    if (waitingForAllReady.value) {
        // After 3 seconds, the flag is checked again; if the ready path has already cleared it,
        // nothing happens here.
        delay(3000)
        if (waitingForAllReady.value) {
            Log.d("LobbyScreen", "⏱️ Timeout waiting for users, starting anyway")
            waitingForAllReady.value = false
            readyStateSent.value = false

            // Resume playback
            if (wasPlayingBeforeBuffer.value) {
                exoPlayer.playWhenReady = true
                Log.d("LobbyScreen", "▶️ Auto-starting playback after timeout")

                // Send video state update with current position
                val positionSeconds = exoPlayer.currentPosition / 1000.0
                lobbyViewModel.updateVideoState(positionSeconds, true)

                lastStateSentTime.value = System.currentTimeMillis()
            }
        }
    }
}
