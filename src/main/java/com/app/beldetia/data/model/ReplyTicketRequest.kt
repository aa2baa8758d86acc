/*
 * Gson request body for replying to a ticket: the ticket's id and the reply text.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

data class ReplyTicketRequest(
    @SerializedName("ticketId") val ticketId: String,
    @SerializedName("body") val body: String
)
