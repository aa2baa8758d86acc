/*
 * Re-sends the current display name to the lobby after a short pause, but only when at least one
 * other user is present and a non-blank name exists.
 */
package com.app.bebinim.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.app.beldetia.data.websocket.LobbyUser
import com.app.bebinim.viewmodel.LobbyViewModel
import kotlinx.coroutines.delay

internal suspend fun aliasResend(
    lobbyViewModel: LobbyViewModel,
    users: State<List<LobbyUser>>,
    myDisplayName: MutableState<String>
) {
    // Resend the alias, if already provided, once other users are present
    if (users.value.size > 1 && myDisplayName.value.isNotBlank()) {
        // The name is read again after this pause, so any edit made during the wait is what gets
        // sent.
        delay(600)
        lobbyViewModel.sendAlias(myDisplayName.value)
    }
}
