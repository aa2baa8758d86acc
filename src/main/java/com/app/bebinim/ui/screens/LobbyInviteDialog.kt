/*
 * Shows the invite code in a dialog driven by the caller's two flags. Every way out sets
 * showInviteDialog to false. Only copying also sets showCopiedSnackbar to true, and the caller
 * shows and resets that snackbar. The copy goes through the system ClipboardManager as plain text
 * labeled "lobby_code".
 */
package com.app.bebinim.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText

/**
 * The invite dialog: the lobby code, and a copy button that puts it on the clipboard, closes the
 * dialog and raises the "copied" snackbar.
 */
@Composable
internal fun LobbyInviteDialog(
    context: Context,
    lobbyCode: String,
    showCopiedSnackbar: MutableState<Boolean>,
    showInviteDialog: MutableState<Boolean>
) {
    // Tapping outside, pressing Back and the close button only lower the dialog flag; the code is
    // not copied on those paths.
    AlertDialog(
        onDismissRequest = { showInviteDialog.value = false },
        containerColor = DarkCardBackground,
        title = { Text("دعوت دوستان", color = WhiteText, fontFamily = IranSansFamily) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("این کد را برای دوستانتان بفرستید تا وارد لابی شوند:", color = LightGrayText, fontFamily = IranSansFamily)
                // No fontFamily is set, so the code uses the default font, with characters spaced
                // 4 sp apart.
                Text(lobbyCode, color = CyanAccent, fontSize = 28.sp, fontWeight = FontWeight.Bold, letterSpacing = 4.sp)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("lobby_code", lobbyCode))
                showInviteDialog.value = false
                showCopiedSnackbar.value = true
            }) { Text("کپی کد", color = CyanAccent, fontFamily = IranSansFamily) }
        },
        dismissButton = {
            TextButton(onClick = { showInviteDialog.value = false }) { Text("بستن", color = LightGrayText, fontFamily = IranSansFamily) }
        }
    )
}
