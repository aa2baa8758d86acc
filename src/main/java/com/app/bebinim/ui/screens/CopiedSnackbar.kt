/*
 * Shows a snackbar with the copied string resource only while the caller-owned flag is true, and
 * nothing otherwise, so it appears and disappears through recomposition.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.app.bebinim.ui.theme.cyanAccent

@Composable
internal fun CopiedSnackbar(showCopiedSnackbar: androidx.compose.runtime.MutableState<Boolean>) {
    // Reading value here subscribes this composable to the flag, so any change to it redraws the
    // snackbar.
    if (showCopiedSnackbar.value) {
        Snackbar(
            modifier = Modifier.padding(16.dp),
            containerColor = cyanAccent,
            content = { Text(stringResource(com.app.bebinim.R.string.copied), color = Color.Black) }
        )
        // The flag is cleared after its delay by HideCopiedSnackbar, which the screen runs beside it.
    }
}
