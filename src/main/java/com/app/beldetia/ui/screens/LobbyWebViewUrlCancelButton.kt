/*
 * Cancel action for the web-view link dialog: a text button that closes the dialog and clears the
 * typed link, so the dialog reopens empty.
 */
package com.app.beldetia.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class LobbyWebViewUrlCancelButton(
    private val showWebViewUrlDialog: MutableState<Boolean>,
    private val webViewUrlInput: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // Remembered without keys, so the same lambda instance is passed to TextButton on every
        // recomposition.
        val onDismiss = remember {
            {
                showWebViewUrlDialog.value = false
                webViewUrlInput.value = ""
            }
        }

        TextButton(
            onClick = onDismiss
        ) {
            Text(
                text = "انصراف"
            )
        }
    }
}
