/*
 * Cleanup result for a Compose disposable effect that releases the given ExoPlayer, then sets the
 * activity window's system UI visibility flags back to zero; the reset is skipped if the activity,
 * its window or its decor view is null.
 */
package com.app.bebinim.ui.screens

import android.app.Activity

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerDispose(
    private val exoPlayer: ExoPlayer,
    private val activity: Activity?
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
        // Restore status bar visibility
        activity?.window?.decorView?.systemUiVisibility = 0
    }
}
