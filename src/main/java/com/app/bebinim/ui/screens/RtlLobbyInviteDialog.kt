/*
 * Wraps LobbyInviteDialog so that it and everything inside it lays out right-to-left whatever the
 * device locale is. It passes all four arguments through unchanged, and both state flags stay
 * owned by the caller.
 */
package com.app.bebinim.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

@Composable
internal fun RtlLobbyInviteDialog(
    context: android.content.Context,
    lobbyCode: String,
    showCopiedSnackbar: androidx.compose.runtime.MutableState<Boolean>,
    showInviteDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        LobbyInviteDialog(
            context = context,
            lobbyCode = lobbyCode,
            showCopiedSnackbar = showCopiedSnackbar,
            showInviteDialog = showInviteDialog
        )
    }
}
