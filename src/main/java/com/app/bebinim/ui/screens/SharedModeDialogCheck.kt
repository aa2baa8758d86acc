package com.app.bebinim.ui.screens

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Only ever sets the dialog flag to true; clearing it is left to the caller.
 */
internal suspend fun sharedModeDialogCheck(
    currentPlaybackMode: State<String>,
    sharedFileName: State<String?>,
    selectedVideoUri: MutableState<Uri?>,
    showSharedModeDialog: MutableState<Boolean>
) {
    // When in shared mode but no video file selected, prompt user to load the shared file
    val mode = currentPlaybackMode.value
    val fileName = sharedFileName.value
    val uri = selectedVideoUri.value
    // The dialog needs all three conditions: shared mode, a known file name and no local video
    // chosen yet.
    if (mode == "shared" && fileName != null && uri == null) {
        showSharedModeDialog.value = true
        Log.d("LobbyScreen", "📂 Showing shared mode dialog for file: ${sharedFileName.value}")
    }
}
