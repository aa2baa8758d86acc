/*
 * Summary of one support ticket, read through Gson with keys matching the property names.
 * departmentId is the only nullable field, and the timestamps stay raw strings. Message counts are
 * kept separately for the user and the department, next to the hasNewReply flag.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

data class Ticket(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String,
    @SerializedName("departmentName") val departmentName: String,
    @SerializedName("departmentId") val departmentId: String?,
    @SerializedName("open") val open: Boolean,
    @SerializedName("userMsgsCount") val userMsgsCount: Int,
    @SerializedName("departmentMsgsCount") val departmentMsgsCount: Int,
    @SerializedName("hasNewReply") val hasNewReply: Boolean,
    @SerializedName("createdAt") val createdAt: String,
    @SerializedName("updatedAt") val updatedAt: String
)
