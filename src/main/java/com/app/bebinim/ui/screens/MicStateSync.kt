package com.app.bebinim.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun micStateSync(
    usersWithMicEnabled: State<Set<String>>,
    currentUserId: State<String>,
    isMicEnabled: MutableState<Boolean>
) {
    // Sync the local mic state with the server's list of users with mic enabled
    val userId = currentUserId.value
    // Server membership is the source of truth: an absent or unknown user id means the mic is off.
    val shouldBeEnabled = usersWithMicEnabled.value.contains(userId)
    // Writes only on a change, so an unchanged state causes no state update and no log line.
    if (isMicEnabled.value != shouldBeEnabled) {
        isMicEnabled.value = shouldBeEnabled
        Log.d("LobbyScreen", "🎤 Synced mic state from server: ${isMicEnabled.value}")
    }
}
