package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

/**
 * Password login; "email" carries either an email address or a phone number.
 */
data class LoginRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String
)

/**
 * Registration body; email is optional and the phone number identifies the account.
 */
data class RegisterRequest(
    @SerializedName("name") val name: String,
    @SerializedName("email") val email: String?,
    @SerializedName("phoneNumber") val phoneNumber: String,
    @SerializedName("password") val password: String
)

/**
 * The new account and a token for it.
 */
data class RegisterResponse(
    @SerializedName("user") val user: User?,
    @SerializedName("token") val token: String?
)

/**
 * The identity the code was sent for and the code the user typed.
 */
data class VerifyLoginOtpRequest(
    @SerializedName("identity") val identity: String,
    @SerializedName("otpCode") val otpCode: String
)

/**
 * The logged-in user as the server returns it.
 */
data class User(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("phoneNumber") val phoneNumber: String?
)
