package com.app.bebinim.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.DarkButtonBackground

/** The icons a member can pick in the alias dialog; an icon id is the emoji itself. */
internal val lobbyIcons = listOf("🦁", "🐼", "🦊", "🐸", "🐧", "🦉", "🐯", "🐨")

/** A member's icon in a circle; a member without one gets the plain person. */
@Composable
internal fun LobbyUserIcon(icon: String?, size: Dp = 36.dp) {
    Box(
        modifier = Modifier.size(size).background(DarkButtonBackground, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(icon ?: "👤", fontSize = (size.value * 0.5f).sp)
    }
}
