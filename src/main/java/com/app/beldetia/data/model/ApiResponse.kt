/*
 * Generic envelope that pairs a payload of type T with a status and an optional message.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("data") val data: T,
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String? = null
)
