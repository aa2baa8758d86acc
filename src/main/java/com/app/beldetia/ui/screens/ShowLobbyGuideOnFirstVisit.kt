package com.app.beldetia.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.app.beldetia.ui.components.hasSeenLobbyGuide

import kotlinx.coroutines.delay

/**
 * Suspends for up to 1500 ms; if the calling coroutine is cancelled during the delay, the flag is
 * never set.
 */
internal suspend fun showLobbyGuideOnFirstVisit(context: Context, showOnboardingGuide: MutableState<Boolean>) {
    // First-time users get the guide shortly after the lobby opens
    if (!hasSeenLobbyGuide(context)) {
        // The 1500 ms wait lets the lobby render before the guide appears over it.
        delay(1500)
        // Only sets the flag; marking the guide as seen is left to whoever dismisses it.
        showOnboardingGuide.value = true
    }
}
