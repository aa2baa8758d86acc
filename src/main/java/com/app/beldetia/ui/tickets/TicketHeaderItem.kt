/*
 * Wraps TicketHeaderCard, passing the ticket and the close callback through unchanged.
 */
package com.app.beldetia.ui.tickets

import androidx.compose.runtime.Composable

import com.app.beldetia.data.model.TicketDetail

@Composable
internal fun TicketHeaderItem(ticket: TicketDetail, onCloseTicket: () -> Unit) {
    TicketHeaderCard(
        ticket = ticket,
        onCloseTicket = onCloseTicket
    )
}
