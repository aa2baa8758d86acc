/*
 * One message in a ticket thread; isUserMessage tells a user's post from a department's.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

data class TicketReply(
    @SerializedName("id") val id: String,
    @SerializedName("body") val body: String,
    @SerializedName("isUserMessage") val isUserMessage: Boolean,
    @SerializedName("createdAt") val createdAt: String
)
