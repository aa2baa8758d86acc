/*
 * Once per second, for as long as the calling scope stays active, reads the player's position and
 * duration in milliseconds and hands both to the view model's next-episode check.
 */
package com.app.beldetia.ui.screens

import androidx.media3.exoplayer.ExoPlayer

import com.app.bebinim.viewmodel.LobbyViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Polls playback progress and notifies ViewModel to check for the next episode.
 */
suspend fun CoroutineScope.watchForNextEpisode(
        exoPlayer: ExoPlayer,
        lobbyViewModel: LobbyViewModel,
) {
    while (isActive) {
        delay(1000)

        val duration = exoPlayer.duration
        val currentPosition = exoPlayer.currentPosition

        // ExoPlayer reports an unknown duration as a negative value, so the check is skipped until
        // the media length is known.
        if (duration > 0) {
            lobbyViewModel.checkNextEpisode(currentPosition, duration)
        }
    }
}
