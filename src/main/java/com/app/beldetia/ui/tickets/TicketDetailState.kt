/*
 * Three exclusive states for a ticket detail: loading, an error with a message, or the loaded
 * ticket.
 */
package com.app.beldetia.ui.tickets

import com.app.beldetia.data.model.TicketDetail

sealed class TicketDetailState {
    object Loading : TicketDetailState()
    data class Error(val message: String) : TicketDetailState()
    data class Success(val ticket: TicketDetail) : TicketDetailState()
}
