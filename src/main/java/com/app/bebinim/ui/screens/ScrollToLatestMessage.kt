/*
 * Animates a lazy list to its last chat message and does nothing while there are no messages.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.app.beldetia.data.websocket.ChatMessage

internal suspend fun scrollToLatestMessage(
    listState: LazyListState,
    messages: State<List<ChatMessage>>
) {
    // The guard keeps an empty list from asking for index -1.
    if (messages.value.isNotEmpty()) {
        listState.animateScrollToItem(messages.value.size - 1)
    }
}
