/*
 * Cleanup result for a Compose disposable effect whose dispose only writes a debug log line.
 */
package com.app.bebinim.ui.screens

import android.util.Log

import androidx.compose.runtime.DisposableEffectResult

class OrientationDispose() : DisposableEffectResult {
    override fun dispose() {
        Log.d("VideoPlayer", "\uD83E\uDDF9 Disposing orientation effect")
    }
}
