/*
 * Carries the bound playback service into Compose state. Readers of musicService see the instance
 * while bound and null after a disconnect.
 */
package com.app.bebinim.ui.screens

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import androidx.compose.runtime.MutableState

class MusicLobbyServiceConnection(
    private val musicService: MutableState<MusicPlaybackService?>,
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // The cast throws if the binder is null or of another type, so this connection must only
        // be used to bind MusicPlaybackService.
        val musicBinder = binder as MusicPlaybackService.MusicBinder
        musicService.value = musicBinder.getService()
    }

    /**
     * Called when the service connection is lost, so the reference is reset.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        musicService.value = null
    }
}
