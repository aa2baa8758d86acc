package com.app.bebinim.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.app.beldetia.data.websocket.LobbyUser

/**
 * The users dialog (LobbyUsersDialog), laid out right to left.
 */
@Composable
internal fun RtlLobbyUsersDialog(
    users: State<List<LobbyUser>>,
    userIcons: State<Map<String, String>>,
    usersWithMicEnabled: State<Set<String>>,
    showUsersDialog: MutableState<Boolean>
) {
    // Forcing Rtl here overrides the device layout direction for the users dialog, including
    // mirrored rows and alignment.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The State holders are passed, not their values. This wrapper reads none of them, so it
        // does not recompose when the users, icons or mic set change.
        LobbyUsersDialog(
            users = users,
            userIcons = userIcons,
            usersWithMicEnabled = usersWithMicEnabled,
            showUsersDialog = showUsersDialog
        )
    }
}
