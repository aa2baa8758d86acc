/*
 * Builds the item content for a lazy chat list. Each index renders its message, marked against the
 * current user and shown with the sender's icon URL.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.app.beldetia.data.websocket.ChatMessage

internal fun lobbyMessageItems(
    items: List<ChatMessage>,
    currentUserId: State<String>,
    userIcons: State<Map<String, String>>
): @Composable LazyItemScope.(Int) -> Unit {
    return { index ->
        val message = items[index]
        // The State values are read during composition, so a change recomposes the shown items. A
        // sender missing from the map gets a null URL.
        MessageItem(
            message = message,
            currentUserId = currentUserId.value,
            userIconUrl = userIcons.value[message.userId]
        )
    }
}
