/*
 * Clears the floating message preview and marks all current messages as seen while either the chat
 * overlay or immersive chat is showing.
 */
package com.app.bebinim.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.app.beldetia.data.websocket.ChatMessage

internal fun syncFloatingMessage(
    showChatOverlay: MutableState<Boolean>,
    showImmersiveChat: MutableState<Boolean>,
    floatingMessage: MutableState<ChatMessage?>,
    messages: State<List<ChatMessage>>,
    lastSeenMessageCount: MutableState<Int>
) {
    // For example, with 5 messages and the overlay open, the preview becomes null and the count
    // becomes 5. With both views closed, nothing changes.
    if (showChatOverlay.value || showImmersiveChat.value) {
        floatingMessage.value = null
        lastSeenMessageCount.value = messages.value.size
    }
}
