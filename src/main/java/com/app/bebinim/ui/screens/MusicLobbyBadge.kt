/*
 * Renders a small badge with the number of lobby users. It reads the list through a Compose State,
 * so the badge recomposes whenever that list is replaced.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.app.beldetia.data.websocket.LobbyUser

// Badge count of users in lobby
internal class MusicLobbyBadge(
    private val users: State<List<LobbyUser>>,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // With an empty list nothing is emitted, so the badge never shows a zero.
        if (users.value.isNotEmpty()) {
            Badge(
                containerColor = MusicGreen,
                contentColor = Color.White,
            ) {
                Text(text = users.value.size.toString(), fontSize = 10.sp)
            }
        }
    }
}
