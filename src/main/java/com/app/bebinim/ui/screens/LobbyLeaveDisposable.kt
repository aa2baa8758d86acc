package com.app.bebinim.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * Disposable effect for cleaning up when leaving the lobby
 */
internal class LobbyLeaveDisposable(
    private val exoPlayer: ExoPlayer,
    private val lobbyViewModel: LobbyViewModel,
    private val hostContext: Context
) : DisposableEffectResult {
    override fun dispose() {
        // Clean up when leaving the lobby
        exoPlayer.stop()
        // Clearing the items after stopping means that a rejoin does not resume the previous
        // media.
        exoPlayer.clearMediaItems()
        lobbyViewModel.leaveLobby()

        // Show system UI again
        val activity = hostContext as? Activity
        // A zero flag value turns off any immersive or fullscreen flags that were set while in the
        // lobby.
        activity?.window?.decorView?.systemUiVisibility = 0
    }
}
