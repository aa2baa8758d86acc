/*
 * Confirm action for the web-view link dialog: a cyan button that reads the typed link from shared
 * state when clicked. It sends the link to the lobby view model, then closes the dialog and clears
 * the input. Blank input keeps the dialog open and shows a short toast instead.
 */
package com.app.beldetia.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.app.bebinim.viewmodel.LobbyViewModel

internal class LobbyWebViewUrlConfirmButton(
    private val lobbyViewModel: LobbyViewModel,
    private val context: Context,
    private val webViewUrlInput: MutableState<String>,
    private val showWebViewUrlDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The lambda is rebuilt only when the view model or context changes; it reads the input
        // from its state at click time, so the latest text is always used.
        val onSubmit = remember(lobbyViewModel, context) {
            {
                onWebViewSubmit(
                    lobbyViewModel,
                    context,
                    webViewUrlInput,
                    showWebViewUrlDialog
                )
            }
        }

        Button(
            onClick = onSubmit,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF06B6D4)
            )
        ) {
            Text(
                text = "پخش"
            )
        }
    }

    private fun onWebViewSubmit(
        lobbyViewModel: LobbyViewModel,
        context: Context,
        webViewUrlInput: MutableState<String>,
        showWebViewUrlDialog: MutableState<Boolean>
    ) {
        // Trimming first means "  " becomes "" and fails the check, while " a.b " is sent as
        // "a.b".
        val url = webViewUrlInput.value.trim()
        if (url.isNotBlank()) {
            // The link is sent before the dialog state is reset; the input is cleared only on this
            // path, so a rejected entry stays editable.
            lobbyViewModel.sendWebViewMode(url)
            showWebViewUrlDialog.value = false
            webViewUrlInput.value = ""
        } else {
            Toast.makeText(
                context,
                "لینک نمی\u200cتواند خالی باشد",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
