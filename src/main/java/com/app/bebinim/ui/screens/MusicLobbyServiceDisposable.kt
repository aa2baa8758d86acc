package com.app.bebinim.ui.screens

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

class MusicLobbyServiceDisposable(
    private val context: Context,
    private val serviceConnection: MusicLobbyServiceConnection,
) : DisposableEffectResult {
    override fun dispose() {
        // Track callbacks are detached first so the service no longer calls into this screen after
        // it is gone.
        MusicPlaybackService.setOnNextTrack(null)
        MusicPlaybackService.setOnPrevTrack(null)
        // Unbound whether or not the service is connected now: the binding stays registered from
        // bindService until unbindService, also before onServiceConnected and after the service
        // died. Any exception from unbinding is swallowed so disposal always completes.
        try {
            context.unbindService(serviceConnection)
        } catch (_: Exception) { }
    }
}
