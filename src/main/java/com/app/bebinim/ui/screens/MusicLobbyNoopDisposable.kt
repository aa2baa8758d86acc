/*
 * Disposal result that does nothing, for effects with nothing to clean up.
 */
package com.app.bebinim.ui.screens

import androidx.compose.runtime.DisposableEffectResult

class MusicLobbyNoopDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
