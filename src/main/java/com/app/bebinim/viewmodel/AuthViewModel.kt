package com.app.bebinim.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.app.beldetia.data.model.ApiResponse
import com.app.beldetia.data.repository.AuthRepository
import com.app.bebinim.utils.TokenManager
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Login (password or one-time code) and registration over AuthRepository. A received token is
 * stored through TokenManager with the user's username, name and email before Success is set.
 */
class AuthViewModel(application: Application) : AndroidViewModel(application) {

    private val authRepository = AuthRepository()
    private val tokenManager = TokenManager(application)

    private val _authState = MutableStateFlow<AuthState>(AuthState.Idle)
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    fun login(email: String, password: String) = signIn { authRepository.login(email, password) }

    fun verifyLoginOtp(email: String, code: String) = signIn { authRepository.verifyLoginOtp(email, code) }

    fun sendLoginOtp(email: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            try {
                val response = authRepository.sendLoginOtp(email)
                _authState.value = if (response.isSuccessful && response.body()?.status == "success") {
                    AuthState.OtpSent(response.body()?.message ?: "کد تایید ارسال شد")
                } else {
                    AuthState.Error(errorMessage(response, "ارسال کد ناموفق بود"))
                }
            } catch (e: Exception) {
                Log.e(TAG, "sendLoginOtp failed", e)
                _authState.value = AuthState.Error("خطا در اتصال به سرور")
            }
        }
    }

    fun register(name: String, phone: String, password: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            try {
                val response = authRepository.register(name, phone, password)
                val token = response.body()?.data?.token
                _authState.value = if (response.isSuccessful && response.body()?.status == "success" && !token.isNullOrEmpty()) {
                    saveSession(token)
                    AuthState.Success
                } else {
                    AuthState.Error(errorMessage(response, "خطا در ثبت نام"))
                }
            } catch (e: Exception) {
                Log.e(TAG, "register failed", e)
                _authState.value = AuthState.Error("خطا در اتصال به سرور")
            }
        }
    }

    fun resetState() {
        _authState.value = AuthState.Idle
    }

    // Password login and code verification both answer with the token as data.
    private fun signIn(call: suspend () -> Response<ApiResponse<String>>) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            try {
                val response = call()
                val token = response.body()?.data
                _authState.value = if (response.isSuccessful && response.body()?.status == "success" && !token.isNullOrEmpty()) {
                    saveSession(token)
                    AuthState.Success
                } else {
                    AuthState.Error(errorMessage(response, "ورود ناموفق بود"))
                }
            } catch (e: Exception) {
                Log.e(TAG, "login failed", e)
                _authState.value = AuthState.Error("خطا در اتصال به سرور")
            }
        }
    }

    // The token is kept even when the user cannot be fetched; Profile then shows empty fields.
    private suspend fun saveSession(token: String) {
        tokenManager.saveToken(token)
        runCatching { authRepository.getUser(token).body()?.data }.getOrNull()?.let { tokenManager.saveUser(it) }
    }

    // The server's own message, from the body or from an error body shaped like ApiResponse.
    private fun errorMessage(response: Response<*>, fallback: String): String =
        (response.body() as? ApiResponse<*>)?.message
            ?: runCatching { Gson().fromJson(response.errorBody()?.string(), ApiResponse::class.java)?.message }.getOrNull()
            ?: fallback

    companion object {
        private const val TAG = "AuthViewModel"
    }
}
