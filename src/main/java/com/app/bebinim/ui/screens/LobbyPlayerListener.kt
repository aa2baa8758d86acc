/*
 * Connects ExoPlayer callbacks to caller-supplied Compose state and to LobbyViewModel sync calls.
 * Playback-state changes record when buffering starts and whether playback was running. They also
 * mark first readiness, report readiness to the server once after buffering, and settle a pending
 * play or pause decision. Play and pause changes are sent to the view model at most once per
 * second, with a delayed retry, and they start or stop a radio broadcast. User seeks pause
 * playback, are sent in seconds, and arm the waiting state that the next READY settles. isSyncing
 * is only read here, and it stops applied remote changes from being echoed.
 */
package com.app.bebinim.ui.screens

import android.os.Handler
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.app.beldetia.data.websocket.LobbyInfo
import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * Player listener for Lobby Screen
 * Handles player state changes and synchronization events
 */
internal class LobbyPlayerListener(
    private val player: ExoPlayer,
    private val playerReadyState: MutableState<Boolean>,
    private val shouldAutoPlayState: MutableState<Boolean>,
    private val isBufferingState: MutableState<Boolean>,
    private val bufferingStartTimeState: MutableState<Long>,
    private val wasPlayingBeforeBufferState: MutableState<Boolean>,
    private val currentPlaybackModeState: State<String>,
    private val isLoadingNewContentState: MutableState<Boolean>,
    private val readyStateSentState: MutableState<Boolean>,
    private val waitingForAllReadyState: MutableState<Boolean>,
    private val lobbyInfoState: State<LobbyInfo?>,
    private val lobbyViewModel: LobbyViewModel,
    private val waitingForReadyState: MutableState<Boolean>,
    private val pendingPlayStateState: MutableState<Boolean?>,
    private val shouldSendStateAfterReadyState: MutableState<Boolean>,
    private val lastStateSentTimeState: MutableState<Long>,
    private val isSyncingState: MutableState<Boolean>,
    private val currentVideoUrlState: State<String?>
) : Player.Listener {

    /**
     * The buffering flag is updated first, and the READY handling below then reads both the old
     * and the new buffering value, so this order must stay.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        Log.d("LobbyScreen", "📊 onPlaybackStateChanged: " + when(playbackState) {
            Player.STATE_IDLE -> "IDLE"
            Player.STATE_BUFFERING -> "BUFFERING"
            Player.STATE_READY -> "READY"
            Player.STATE_ENDED -> "ENDED"
            else -> "UNKNOWN($playbackState)"
        } + ", playerReady=" + playerReadyState.value + ", shouldAutoPlay=" + shouldAutoPlayState.value)

        // This is captured before the overwrite so the method can tell entering buffering from
        // leaving it.
        val wasBuffering = isBufferingState.value
        isBufferingState.value = (playbackState == Player.STATE_BUFFERING)

        // This runs only on the move into buffering; the start time and prior play status it saves
        // are read later when READY settles a pending play state.
        if (isBufferingState.value && !wasBuffering) {
            bufferingStartTimeState.value = System.currentTimeMillis()
            wasPlayingBeforeBufferState.value = player.isPlaying
            Log.d("LobbyScreen", "⏳ Started buffering - was playing: ${wasPlayingBeforeBufferState.value}")
        }

        if (playbackState == Player.STATE_READY) {
            // playerReady flips to true only once, and the auto-play request is used up here so
            // later READY events do not restart playback.
            if (!playerReadyState.value) {
                playerReadyState.value = true
                Log.d("LobbyScreen", "✅ Player ready - shouldAutoPlay=${shouldAutoPlayState.value}")

                if (shouldAutoPlayState.value) {
                    player.playWhenReady = true
                    shouldAutoPlayState.value = false
                }
            }

            // Clear loading indicator if we're in shared mode and local player is ready
            try {
                // In shared mode the local READY alone clears the loading flag; an exception is
                // logged and the rest of the READY handling still runs.
                if (currentPlaybackModeState.value == "shared") {
                    isLoadingNewContentState.value = false
                    Log.d("LobbyScreen", "📂 Shared mode: local player ready, cleared loading indicator")
                }
            } catch (e: Exception) {
                Log.e("LobbyScreen", "Error clearing loading flag for shared mode: ${e.message}")
            }

            // Ready is reported only when READY follows buffering, and not again while
            // readyStateSent stays true; with no lobby code both flags are still set but nothing
            // is sent.
            if (wasBuffering && !readyStateSentState.value) {
                readyStateSentState.value = true
                waitingForAllReadyState.value = true

                lobbyInfoState.value?.code?.let { code ->
                    lobbyViewModel.sendPlayerReady(code)
                    Log.d("LobbyScreen", "📢 Sent player ready to server immediately")
                }
            }

            if (waitingForReadyState.value) {
                // For example, pending true after playing and buffering 1500 ms keeps the player
                // paused; the same case with 600 ms falls through to the last branch and resumes.
                if (pendingPlayStateState.value != null) {
                    val bufferDuration = System.currentTimeMillis() - bufferingStartTimeState.value

                    if (wasPlayingBeforeBufferState.value && bufferDuration > 1000 && pendingPlayStateState.value == true) {
                        Log.d("LobbyScreen", "⏸️ Buffering during play (${bufferDuration}ms) - staying paused for sync")
                        player.playWhenReady = false
                        waitingForReadyState.value = false
                        pendingPlayStateState.value = null
                    }
                    else if (pendingPlayStateState.value == false) {
                        Log.d("LobbyScreen", "⏸️ Ready after seek - staying paused (manual play required)")
                        player.playWhenReady = false
                        waitingForReadyState.value = false
                        pendingPlayStateState.value = null
                    }
                    else {
                        Log.d("LobbyScreen", "✅ Applying pending play state: ${pendingPlayStateState.value} (buffer: ${bufferDuration}ms)")
                        // The non-null assertion holds because of the check above, and only this
                        // branch asks for state to be sent once ready.
                        player.playWhenReady = pendingPlayStateState.value!!
                        waitingForReadyState.value = false
                        pendingPlayStateState.value = null
                        shouldSendStateAfterReadyState.value = true
                    }
                }
            }
        }

        if (player.playerError != null) {
            Log.e("LobbyScreen", "❌❌❌ ExoPlayer ERROR ❌❌❌")
            Log.e("LobbyScreen", "Error: ${player.playerError?.message}")
            Log.e("LobbyScreen", "Stack: ${player.playerError?.stackTraceToString()}")
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        Log.d("LobbyScreen", "📻 onIsPlayingChanged: isPlaying=$isPlaying, currentPosition=${player.currentPosition}ms, buffering=${isBufferingState.value}, waiting=${waitingForReadyState.value}")

        val now = System.currentTimeMillis()
        val timeSinceLastSent = now - lastStateSentTimeState.value

        // State is sent only for local changes on a settled player, and at most once per second (a
        // change within the second is sent when it is up); changes applied during syncing are not
        // echoed back.
        val settled = !isSyncingState.value &&
            playerReadyState.value &&
            !isBufferingState.value &&
            !waitingForReadyState.value
        if (settled && timeSinceLastSent > 1000) {
            sendState(isPlaying)
        } else {
            Log.d("LobbyScreen", "⏸️ Not sending state - syncing=${isSyncingState.value}, ready=${playerReadyState.value}, buffering=${isBufferingState.value}, waiting=${waitingForReadyState.value}, timeSince=${timeSinceLastSent}ms")
            if (settled) {
                // The retry fires just after the second is up; for example, a send 400 ms ago
                // gives a 601 ms delay. It sends only if the play state still matches and no sync
                // has begun since.
                Handler(player.applicationLooper).postDelayed({
                    if (player.isPlaying == isPlaying && !isSyncingState.value) sendState(isPlaying)
                }, 1001 - timeSinceLastSent)
            }
        }

        // Radio is chosen by a case-insensitive substring match on the current URL; any pause
        // stops the broadcast whatever the URL, while playing a URL that does not match changes
        // nothing.
        val isRadioUrl = isPlaying && (currentVideoUrlState.value?.contains("radio", ignoreCase = true) == true ||
                currentVideoUrlState.value?.contains("ilovemusic", ignoreCase = true) == true ||
                currentVideoUrlState.value?.contains("stream", ignoreCase = true) == true)

        if (isRadioUrl) {
            Log.d("LobbyScreen", "🎵 Radio/stream detected, starting broadcast")
            lobbyViewModel.startRadioBroadcast()
        } else if (!isPlaying) {
            lobbyViewModel.stopRadioBroadcast()
        }
    }

    private fun sendState(isPlaying: Boolean) {
        // The position in milliseconds becomes seconds, so 90500 ms gives 90.5; the stored send
        // time drives the one-second limit.
        val currentTime = player.currentPosition / 1000.0
        lobbyViewModel.updateVideoState(currentTime, isPlaying)
        lastStateSentTimeState.value = System.currentTimeMillis()
        Log.d("LobbyScreen", "📤 Sent state: playing=$isPlaying, time=$currentTime")
    }

    /**
     * Only user seeks on a ready player that is not syncing are forwarded; seeks during sync are
     * logged and dropped so they are not echoed.
     */
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK && !isSyncingState.value && playerReadyState.value) {
            val seekTime = newPosition.positionMs / 1000.0

            player.playWhenReady = false

            lobbyViewModel.seekVideo(seekTime)

            // Setting pending to false makes the next READY take the stay-paused branch, so
            // playback after a seek must be started by hand.
            waitingForReadyState.value = true
            pendingPlayStateState.value = false

            Log.d("LobbyScreen", "⏩ User seeked to $seekTime - paused and waiting for buffer")
        } else if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            Log.d("LobbyScreen", "⏸️ Not sending seek - syncing=${isSyncingState.value}, ready=${playerReadyState.value}")
        }
    }
}
