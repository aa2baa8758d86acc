package com.app.bebinim.ui.screens

import android.content.Context

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.app.bebinim.viewmodel.LobbyViewModel

// Exit lobby button
internal class MusicLobbyExitButton(
    private val context: Context,
    private val lobbyViewModel: LobbyViewModel,
    private val navController: NavController,
) {
    @Composable
    operator fun invoke() {
        // Leaving goes through leaveMusicLobby with the context, view model and nav controller, so the
        // button itself holds no lobby state.
        Button(
            onClick = {
                leaveMusicLobby(context, lobbyViewModel, navController)
            },
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEF4444)),
        ) {
            Text(
                "יציאה מהחדר",
                fontSize = 12.sp,
                color = Color.White
            )
        }
    }
}
