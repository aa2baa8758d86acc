package com.app.bebinim.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import com.app.beldetia.data.websocket.ChatMessage

// One compact row per chat message, with the sender's icon looked up by user id
internal fun LazyListScope.chatMessageItems(
    messages: List<ChatMessage>,
    currentUserId: String,
    userIcons: Map<String, String>
) {
    // Keying by id keeps row state attached to its message on inserts; a sender without an entry
    // gets a null icon.
    items(
        messages,
        key = ChatMessageItemKey.byMessageId,
        contentType = ChatMessageItemContentType.none
    ) { message ->
        CompactMessageItem(message, currentUserId, userIcons[message.userId])
    }
}
