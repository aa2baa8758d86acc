/*
 * Renders one reply from a list as a MessageBubble whose side follows reply.isUserMessage.
 */
package com.app.beldetia.ui.tickets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.app.beldetia.data.model.TicketReply

@Composable
internal fun LazyItemScope.TicketReplyItemContent(items: List<TicketReply>, index: Int) {
    // Throws when index lies outside items.
    val reply = items[index]
    MessageBubble(
        message = reply.body,
        isUserMessage = reply.isUserMessage,
        createdAt = reply.createdAt
    )
}
