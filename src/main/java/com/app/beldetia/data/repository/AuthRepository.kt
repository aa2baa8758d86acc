/*
 * Wraps the shared Retrofit API service's authentication calls as suspend functions. Each builds a
 * request object from plain arguments and returns the raw Retrofit Response unchanged, so callers
 * must check success and read the ApiResponse body themselves. Login works either with a password,
 * or in two steps: send an OTP for an identity, then verify that same identity with the received
 * code.
 */
package com.app.beldetia.data.repository

import com.app.beldetia.data.api.BeldetiaApiService
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.model.ApiResponse
import com.app.beldetia.data.model.LoginRequest
import com.app.beldetia.data.model.RegisterRequest
import com.app.beldetia.data.model.RegisterResponse
import com.app.beldetia.data.model.SendLoginOtpRequest
import com.app.beldetia.data.model.SendOtpData
import com.app.beldetia.data.model.User
import com.app.beldetia.data.model.VerifyLoginOtpRequest
import retrofit2.Response

class AuthRepository {
    
    private val apiService: BeldetiaApiService = RetrofitClient.apiService
    
    suspend fun login(email: String, password: String): Response<ApiResponse<String>> {
        return apiService.login(LoginRequest(email, password))
    }
    
    suspend fun sendLoginOtp(identity: String): Response<ApiResponse<SendOtpData>> {
        return apiService.sendLoginOtp(SendLoginOtpRequest(identity))
    }
    
    suspend fun verifyLoginOtp(identity: String, otpCode: String): Response<ApiResponse<String>> {
        return apiService.verifyLoginOtp(VerifyLoginOtpRequest(identity, otpCode))
    }
    
    suspend fun register(name: String, phoneNumber: String, password: String): Response<ApiResponse<RegisterResponse>> {
        // The second RegisterRequest argument is always null here; only name, phone number and
        // password come from the caller.
        return apiService.register(RegisterRequest(name, null, phoneNumber, password))
    }
    
    suspend fun getUser(token: String): Response<ApiResponse<User>> {
        // The caller passes the bare token and the "Bearer " prefix is added here, so token "abc"
        // is sent as "Bearer abc".
        return apiService.getUser("Bearer $token")
    }
    
    suspend fun refreshToken(token: String): Response<ApiResponse<String>> {
        // Unlike getUser, the token goes unprefixed in a map body under the key "token".
        return apiService.refreshToken(mapOf("token" to token))
    }
}
