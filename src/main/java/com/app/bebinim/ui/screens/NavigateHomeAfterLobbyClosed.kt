package com.app.bebinim.ui.screens

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.app.bebinim.ui.navigation.Screen
import kotlinx.coroutines.delay

internal suspend fun navigateHomeAfterLobbyClosed(
    navController: NavController,
    lobbyClosed: State<Boolean>
) {
    // Navigate to home if lobby was closed
    if (!lobbyClosed.value) {
        return
    }

    // Wait a bit before navigating
    delay(4000)

    // Navigate to home
    navController.navigate(Screen.Home.route) {
        // Pop up to home and reuse that entry instead of pushing a second home on top of it
        popUpTo(Screen.Home.route) { inclusive = false }
        launchSingleTop = true
    }
}
