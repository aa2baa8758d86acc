/*
 * Draws the member list from three State holders read during composition, so the dialog redraws
 * when the members, icons or mic set change. Pressing the close button and tapping outside both
 * only set the caller's flag to false, and the caller then stops showing the dialog.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.beldetia.data.websocket.LobbyUser
import com.app.bebinim.ui.components.LobbyUserIcon
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText
import com.app.bebinim.ui.theme.YellowAccent

/**
 * The users dialog: each member with icon, name (the alias, else the account name), host mark and
 * mic state.
 */
@Composable
internal fun LobbyUsersDialog(
    users: State<List<LobbyUser>>,
    userIcons: State<Map<String, String>>,
    usersWithMicEnabled: State<Set<String>>,
    showUsersDialog: MutableState<Boolean>
) {
    // The title's count is the size of the list, so every entry in users is counted, duplicates
    // included.
    AlertDialog(
        onDismissRequest = { showUsersDialog.value = false },
        containerColor = DarkCardBackground,
        title = { Text("اعضای لابی (${users.value.size})", color = WhiteText, fontFamily = IranSansFamily) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Rows keep the order of users. An empty list leaves the column empty while the
                // title shows 0.
                users.value.forEach { user ->
                    val micOn = user.userId in usersWithMicEnabled.value
                    // An empty alias falls back to the account name: displayName "" with username
                    // "u1" shows "u1". Any non-empty alias wins.
                    val name = user.displayName.ifEmpty { user.username }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // A member with no entry in the icon map passes null to LobbyUserIcon.
                        LobbyUserIcon(userIcons.value[user.userId])
                        // Weight 1 gives the name the row's spare width, which pushes the host
                        // mark and mic icon to the row's end.
                        Text(
                            name,
                            modifier = Modifier.weight(1f),
                            color = WhiteText,
                            fontFamily = IranSansFamily
                        )
                        if (user.isHost) Text("👑 میزبان", color = YellowAccent, fontSize = 12.sp, fontFamily = IranSansFamily)
                        // The content description includes the member's name, so a screen reader
                        // says whose mic is on or off.
                        Icon(
                            if (micOn) Icons.Default.Mic else Icons.Default.MicOff,
                            contentDescription = if (micOn) "میکروفون $name روشن" else "میکروفون $name خاموش",
                            tint = if (micOn) CyanAccent else LightGrayText
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { showUsersDialog.value = false }) { Text("بستن", color = CyanAccent, fontFamily = IranSansFamily) }
        }
    )
}
