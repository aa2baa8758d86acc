/*
 * Draws controls over a fullscreen view: a top-left button that leaves fullscreen and a right-edge
 * button that opens the immersive chat. It also shows a next-episode suggestion card while the
 * view model's popup state asks for one. The overlay reports user actions back by writing the
 * caller's isFullscreen and showImmersiveChat states, so the caller owns both flags and reacts to
 * their changes. The card is positioned through parentBoxScope, so this must be called from inside
 * the caller's Box, with that Box's scope passed in.
 */
package com.app.bebinim.ui.screens

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.app.bebinim.ui.components.FloatingChatButton
import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * Fullscreen overlay controls (exit button, chat button) and the next-episode popup.
 */
@Composable
internal fun LobbyFullscreenOverlay(
    parentBoxScope: BoxScope,
    isFullscreen: MutableState<Boolean>,
    lobbyCode: String,
    context: Context,
    showImmersiveChat: MutableState<Boolean>,
    lobbyViewModel: LobbyViewModel,
) {
    // Exit fullscreen button overlay (top left)
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Forces portrait and shows the system bars again, as a tap that leaves fullscreen does,
        // before clearing the flag. If the context is not an Activity, only the flag changes.
        IconButton(
            onClick = {
                Log.d("LobbyScreen", "❌ Exit fullscreen button clicked")
                val activity = context as? Activity
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                isFullscreen.value = false
            },
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp)
                .size(48.dp)
                .background(
                    color = Color.Black.copy(alpha = 0.6f),
                    shape = CircleShape
                )
        ) {
            // The white tint stands against the 60% black circle drawn behind the button by its
            // modifier.
            Icon(
                imageVector = Icons.Default.FullscreenExit,
                contentDescription = "Exit Fullscreen",
                tint = Color.White
            )
        }
        
        // Floating chat button (right edge)
        FloatingChatButton(
            onClick = { showImmersiveChat.value = true },
            false,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 16.dp)
        )
    }
        
    // Next episode popup
    val nextEpisodePopupState by lobbyViewModel.nextEpisodePopup.collectAsState()

    // collectAsState recomposes this overlay on every new popup state, so the card appears or
    // disappears as the show flag changes; nothing in this function clears the flag itself.
    if (nextEpisodePopupState.show) {
        // Aligned with the parent's scope rather than the fullscreen Box above, so it sits at the
        // caller's bottom-left corner, offset 16 dp in and 72 dp up.
        Box(
            modifier = with(parentBoxScope) { Modifier.align(Alignment.BottomStart) }
                .padding(start = 16.dp, bottom = 72.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Both actions are delegated to the view model; play-now passes lobbyCode so the
            // request targets this lobby.
            NextEpisodeSuggestionCard(
                nextEpisodePopupState,
                onPlayNow = { lobbyViewModel.playNextEpisode(lobbyCode) },
                onDismiss = { lobbyViewModel.dismissNextEpisodePopup() }
            )
        }
    }
}
