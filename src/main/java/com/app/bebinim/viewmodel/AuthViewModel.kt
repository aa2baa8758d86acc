package com.app.bebinim.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.app.beldetia.data.model.ApiResponse
import com.app.beldetia.data.model.User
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

    /**
     * The first argument is the fallback message, used when the server gives none.
     */
    fun login(email: String, password: String) =
        request("ورود ناموفق بود", { authRepository.login(email, password) }) { signIn(it.data) }

    fun verifyLoginOtp(email: String, code: String) =
        request("ورود ناموفق بود", { authRepository.verifyLoginOtp(email, code) }) { signIn(it.data) }

    /**
     * The response data is not used. Only the server's message, or the default text, reaches
     * OtpSent.
     */
    fun sendLoginOtp(email: String) =
        request("ارسال کد ناموفق بود", { authRepository.sendLoginOtp(email) }) { AuthState.OtpSent(it.message ?: "کد تایید ارسال شد") }

    /**
     * Registration answers with both token and user, so signIn skips fetching the user.
     */
    fun register(name: String, phone: String, password: String) =
        request("خطا در ثبت نام", { authRepository.register(name, phone, password) }) { signIn(it.data?.token, it.data?.user) }

    fun resetState() {
        _authState.value = AuthState.Idle
    }

    // One auth call: Loading, then [onSuccess]'s state for a "success" answer; a null from it, or any
    // other answer, is an Error with the server's message or [fallback].
    private fun <T> request(
        fallback: String,
        call: suspend () -> Response<ApiResponse<T>>,
        onSuccess: suspend (ApiResponse<T>) -> AuthState?
    ) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            try {
                val response = call()
                val body = response.body()
                // A 2xx whose body is missing or whose status is not "success" is treated like a
                // failed response.
                val state = if (response.isSuccessful && body?.status == "success") onSuccess(body) else null
                // A null from onSuccess, such as an empty token, also becomes an Error even on a
                // 2xx.
                _authState.value = state ?: AuthState.Error(errorMessage(response, fallback))
            } catch (e: Exception) {
                // This also catches exceptions from onSuccess, such as a failed save, not only
                // network errors.
                Log.e(TAG, "$fallback: request failed", e)
                _authState.value = AuthState.Error("خطا در اتصال به سرور")
            }
        }
    }

    // Password login, code verification and registration all answer with a token; registration
    // also with the user, who is otherwise fetched. The token is kept even when the user cannot be
    // fetched; Profile then shows empty fields.
    private suspend fun signIn(token: String?, user: User? = null): AuthState? {
        // Nothing is stored for a missing or empty token, and the caller reports an Error.
        if (token.isNullOrEmpty()) return null
        tokenManager.saveToken(token)
        (user ?: runCatching { authRepository.getUser(token).body()?.data }.getOrNull())?.let { tokenManager.saveUser(it) }
        return AuthState.Success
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
