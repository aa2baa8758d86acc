package com.app.bebinim.ui.screens

import androidx.compose.runtime.DisposableEffectResult

/**
 * Result passed back from a DisposableEffect.
 */
class CreateJoinLobbyDisposeEffect : DisposableEffectResult {
    // Nothing to release when the effect leaves composition.
    override fun dispose() {}
}
