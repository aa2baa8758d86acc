package com.app.bebinim.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Automatically hide the "Copied!" snackbar after a short delay.
 */
@Composable
internal fun HideCopiedSnackbar(showCopiedSnackbar: Boolean, setShowCopiedSnackbar: (Boolean) -> Unit) {
    // Hide snackbar after delay
    LaunchedEffect(showCopiedSnackbar) {
        // A new value of the flag cancels a pending delay, so turning it off early leaves no stale
        // hide call.
        if (showCopiedSnackbar) {
            kotlinx.coroutines.delay(2000)
            setShowCopiedSnackbar(false)
        }
    }
}
