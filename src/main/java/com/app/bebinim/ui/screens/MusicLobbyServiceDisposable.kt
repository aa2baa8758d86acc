package com.app.bebinim.ui.screens

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class MusicLobbyServiceDisposable(
    private val context: Context,
    private val serviceConnection: MusicLobbyServiceConnection,
    private val serviceBound: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        // Track callbacks are detached first so the service no longer calls into this screen after
        // it is gone.
        MusicPlaybackService.setOnNextTrack(null)
        MusicPlaybackService.setOnPrevTrack(null)
        if (serviceBound.value) {
            try {
                // Any exception from unbinding is swallowed so disposal always completes.
                context.unbindService(serviceConnection)
            } catch (_: Exception) { }
        }
    }
}
