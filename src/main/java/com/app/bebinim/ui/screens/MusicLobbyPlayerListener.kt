/*
 * Keeps local UI state and the shared lobby session in step with player events. When playback
 * starts or the player becomes ready, the radio loader is hidden. When a track ends and a later
 * queue entry exists, the listener advances the index and updates the shown metadata and the bound
 * service's metadata. It then loads the next audio URL and broadcasts that track to the lobby.
 */
package com.app.bebinim.ui.screens

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.app.beldetia.data.model.Music
import com.app.beldetia.data.websocket.MusicMetadata
import com.app.bebinim.viewmodel.LobbyViewModel

// Player listener
class MusicLobbyPlayerListener(
    private val player: ExoPlayer,
    private val lobbyViewModel: LobbyViewModel,
    private val playerReady: MutableState<Boolean>,
    private val showRadioLoading: MutableState<Boolean>,
    private val musicQueue: MutableState<List<Music>>,
    private val currentQueueIndex: MutableState<Int>,
    private val currentMusic: MutableState<MusicMetadata?>,
    private val musicService: MutableState<MusicPlaybackService?>,
    private val loadedUrl: MutableState<String?>,
    private val exoPlayer: ExoPlayer,
) : Player.Listener {
    override fun onIsPlayingChanged(isPlayingNow: Boolean) {
        if (isPlayingNow) {
            // The flag is only written when it is still set, which avoids a redundant state write
            // on each play toggle.
            if (showRadioLoading.value) {
                showRadioLoading.value = false
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // On ready the loader is hidden and, if playback was requested, the lobby is told it
            // plays from the player's position (zero for a new track, later after a seek or stall).
            Player.STATE_READY -> {
                playerReady.value = true
                showRadioLoading.value = false
                if (player.playWhenReady) {
                    // currentPosition is in milliseconds, so dividing by 1000.0 gives seconds as a
                    // Double; for example, 12500 ms is sent as 12.5.
                    lobbyViewModel.updateVideoState(currentTime = player.currentPosition / 1000.0, isPlaying = true)
                }
            }
            Player.STATE_ENDED -> {
                // Advances only when another entry follows. With three tracks and index 2 nothing
                // happens, so playback stays ended at the queue's end, and an empty queue is
                // skipped too.
                if (musicQueue.value.isNotEmpty() && currentQueueIndex.value < musicQueue.value.size - 1) {
                    val nextIndex = currentQueueIndex.value + 1
                    val nextMusic = musicQueue.value[nextIndex]
                    currentQueueIndex.value = nextIndex
                    val metadata = musicMetadata(nextMusic)
                    currentMusic.value = metadata
                    // When no service is bound, musicService is null and the safe call skips the
                    // metadata update.
                    musicService.value?.updateMetadata(nextMusic.name, resolveArtistName(nextMusic), nextMusic.coverImage)
                    loadedUrl.value = null
                    loadUrl(exoPlayer, loadedUrl, playerReady, nextMusic.audioUrl)
                    // The broadcast uses the metadata built from the same queue entry that was
                    // just loaded, so the lobby gets the track that now plays locally.
                    with(metadata) { lobbyViewModel.sendMusicWithMetadata(audioUrl, name, artist, coverImage, duration, musicId) }
                }
            }
        }
    }
}
