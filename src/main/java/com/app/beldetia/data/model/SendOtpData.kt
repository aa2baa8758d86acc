/*
 * OTP send response; Gson maps the snake_case expires_in key to expiresIn.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

data class SendOtpData(
    @SerializedName("expires_in") val expiresIn: Int
)
