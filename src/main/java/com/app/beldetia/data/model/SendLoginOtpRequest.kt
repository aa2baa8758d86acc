/*
 * Request body for a login OTP, carrying one identity string.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

data class SendLoginOtpRequest(
    @SerializedName("identity") val identity: String
)
