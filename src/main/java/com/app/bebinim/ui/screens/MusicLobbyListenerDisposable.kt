/*
 * Removes the listener from the player when the DisposableEffect leaves composition or restarts,
 * so old listeners stop getting player events.
 */
package com.app.bebinim.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class MusicLobbyListenerDisposable(
    private val player: ExoPlayer,
    private val listener: MusicLobbyPlayerListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
