/*
 * Suspending pass-through that starts voice chat through the lobby view model.
 */
package com.app.beldetia.ui.screens

import android.content.Context

import com.app.bebinim.viewmodel.LobbyViewModel

internal suspend fun lobbyInitVoiceChat(lobbyViewModel: LobbyViewModel, context: Context) {
    lobbyViewModel.initVoiceChat(context)
}
