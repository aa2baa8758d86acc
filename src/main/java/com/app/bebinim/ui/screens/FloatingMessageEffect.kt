package com.app.bebinim.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.app.beldetia.data.websocket.ChatMessage

/**
 * Post a floating message briefly when the latest chat message arrives.
 */
@Composable
internal fun FloatingMessageEffect(
    messages: List<ChatMessage>,
    lastSeenMessageCount: Int,
    showChatOverlay: Boolean,
    showImmersiveChat: Boolean,
    userId: String?,
    setLastSeenMessageCount: (Int) -> Unit,
    setFloatingMessage: (ChatMessage?) -> Unit,
) {
    // Also listen to messages size for floating messages
    LaunchedEffect(messages.size) {
        if (messages.size > lastSeenMessageCount && !showChatOverlay && !showImmersiveChat) {
            // Only show popup if the new message is from another user
            val latestMessage = messages.lastOrNull()
            if (latestMessage != null && latestMessage.userId != userId) {
                setFloatingMessage(latestMessage)
                // A new size restarts the effect and cancels this delay, which skips the clear and
                // the count update below for that run.
                kotlinx.coroutines.delay(2000)
                setFloatingMessage(null)
            }
        }
        // Runs even when the chat overlay is open, so messages read there never pop up later.
        setLastSeenMessageCount(messages.size)
    }
}
