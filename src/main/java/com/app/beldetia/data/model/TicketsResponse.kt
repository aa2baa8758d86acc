/*
 * Gson fills this from a JSON object with "tickets" and "pagination" keys.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

data class TicketsResponse(
    @SerializedName("tickets")
    val tickets: List<Ticket>,
    @SerializedName("pagination")
    val pagination: Pagination
)
