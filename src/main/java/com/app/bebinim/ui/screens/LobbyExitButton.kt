/*
 * Renders an Exit button that closes the confirmation dialog and stops the player. It then clears
 * its queued media, leaves the lobby through the view model, and returns to Home.
 */
package com.app.bebinim.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.viewmodel.LobbyViewModel

@Composable
fun LobbyExitButton(
    exoPlayer: ExoPlayer,
    lobbyViewModel: LobbyViewModel,
    navController: NavController,
    showExitConfirmDialog: MutableState<Boolean>
) {
    // Because inclusive is false, Home stays on the back stack and only the screens above it are
    // popped.
    TextButton(
        onClick = {
            setShowExitConfirmDialog(showExitConfirmDialog, false)
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
            lobbyViewModel.leaveLobby()
            navController.popBackStack(Screen.Home.route, inclusive = false)
        }
    ) { Text("Exit") }
}
