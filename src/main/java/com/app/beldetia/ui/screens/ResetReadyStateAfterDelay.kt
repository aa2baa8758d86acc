package com.app.beldetia.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Watchdog to reset "waiting for ready" loading flags after a delay.
 */
suspend fun resetReadyStateAfterDelay(
        currentVideoUrl: State<String?>,
        readyStateSent: MutableState<Boolean>,
        waitingForAllReady: MutableState<Boolean>,
        isLoadingNewContent: MutableState<Boolean>
) {
    // With no URL there is nothing loading, so neither the flags nor the loading indicator are
    // touched.
    if (currentVideoUrl.value.isNullOrBlank()) return

    readyStateSent.value = false
    waitingForAllReady.value = false

    // Clear the loading flag if it is still set once the timeout has passed.
    kotlinx.coroutines.delay(5000)

    // Re-read after the 5000 ms wait, so a load that finished in the meantime is left as is.
    if (isLoadingNewContent.value) {
        isLoadingNewContent.value = false
        Log.d("LobbyScreen", "⏰ Timeout - stopped loading")
    }
}
