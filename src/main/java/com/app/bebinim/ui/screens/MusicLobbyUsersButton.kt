/*
 * Draws a round icon button that opens the lobby users sheet by setting the shared showUsersSheet
 * flag to true. Whatever observes that flag decides what to show, and nothing here sets it back to
 * false.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.app.bebinim.R

// Users button
internal class MusicLobbyUsersButton(
    private val showUsersSheet: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // The modifier fixes the button at 42 dp and paints MusicCardBg as a circle behind a 20 dp
        // icon.
        IconButton(
            onClick = { showUsersSheet.value = true },
            modifier = Modifier
                .size(42.dp)
                .background(MusicCardBg, CircleShape),
        ) {
            // The content description labels the button for screen readers, and the tint draws the
            // drawable in white whatever its own colors are.
            Icon(
                painter = painterResource(id = R.drawable.ic_users_round),
                contentDescription = "משתמשים",
                tint = Color.White,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}
