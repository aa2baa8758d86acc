package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a new ticket; the order matches the TicketRepository call.
 */
data class CreateTicketRequest(
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String,
    @SerializedName("departmentId") val departmentId: String
)

/**
 * The id of the created ticket.
 */
data class CreateTicketResponse(
    @SerializedName("id") val id: String
)

/**
 * A support department a ticket goes to.
 */
data class Department(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String
)

/**
 * Page position of a ticket list.
 */
data class Pagination(
    @SerializedName("currentPage") val currentPage: Int,
    @SerializedName("totalPages") val totalPages: Int,
    @SerializedName("total") val total: Int
)
