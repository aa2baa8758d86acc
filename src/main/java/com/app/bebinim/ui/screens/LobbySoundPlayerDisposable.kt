package com.app.bebinim.ui.screens

import android.net.Uri

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.app.bebinim.utils.SoundPlayer

/**
 * Disposable effect that releases the sound player and clears the selected video
 */
internal class LobbySoundPlayerDisposable(
    private val soundPlayer: SoundPlayer,
    private val selectedVideoUriState: MutableState<Uri?>,
    private val selectedVideoFileNameState: MutableState<String>
) : DisposableEffectResult {
    override fun dispose() {
        // Release sound player and clear the selected video
        soundPlayer.release()
        // Clearing the selection on dispose means a recomposed screen starts with no selected
        // file.
        selectedVideoUriState.value = null
        selectedVideoFileNameState.value = ""
    }
}
