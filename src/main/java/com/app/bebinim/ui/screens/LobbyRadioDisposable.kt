/*
 * Stops radio broadcasting, releases the player and clears the selected video when the effect is
 * disposed.
 */
package com.app.bebinim.ui.screens

import android.net.Uri

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * Disposable effect for stopping radio broadcasts
 */
internal class LobbyRadioDisposable(
    private val lobbyViewModel: LobbyViewModel,
    private val exoPlayer: ExoPlayer,
    private val selectedVideoUriState: MutableState<Uri?>,
    private val selectedVideoFileNameState: MutableState<String>
) : DisposableEffectResult {
    override fun dispose() {
        // Cleanup radio broadcast and player resources
        lobbyViewModel.stopRadioBroadcast()
        // Release comes after the broadcast stops, and the player cannot be used afterwards.
        exoPlayer.release()
        // This resets the selection to no URI and an empty name.
        selectedVideoUriState.value = null
        selectedVideoFileNameState.value = ""
    }
}
