package com.app.bebinim.ui.screens

import android.util.Log

import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposable effect for orientation management
 */
internal class LobbyOrientationDisposable : DisposableEffectResult {
    /**
     * This only logs; no orientation state is restored here.
     */
    override fun dispose() {
        // Clean up when leaving composition
        Log.d("LobbyScreen", "🧹 Disposing orientation effect")
    }
}
