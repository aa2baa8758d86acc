/*
 * Full view of one ticket: the same header fields as Ticket, without the counts or the new-reply
 * flag, plus the reply thread as TicketReply items. Only departmentId may be null.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

data class TicketDetail(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String,
    @SerializedName("departmentName") val departmentName: String,
    @SerializedName("departmentId") val departmentId: String?,
    @SerializedName("open") val open: Boolean,
    @SerializedName("createdAt") val createdAt: String,
    @SerializedName("updatedAt") val updatedAt: String,
    @SerializedName("replies") val replies: List<TicketReply>
)
