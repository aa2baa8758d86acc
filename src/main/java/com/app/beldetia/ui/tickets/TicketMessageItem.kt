/*
 * Shows the ticket's own body as a user-side MessageBubble, stamped with the ticket's creation
 * time.
 */
package com.app.beldetia.ui.tickets

import androidx.compose.runtime.Composable

import com.app.beldetia.data.model.TicketDetail

@Composable
internal fun TicketMessageItem(ticket: TicketDetail) {
    // The original post from the user
    MessageBubble(
        message = ticket.body,
        isUserMessage = true,
        createdAt = ticket.createdAt
    )
}
