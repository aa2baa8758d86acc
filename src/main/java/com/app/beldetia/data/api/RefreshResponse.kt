package com.app.beldetia.data.api

import android.util.Log
import com.app.beldetia.data.model.ApiResponse
import com.app.beldetia.data.repository.AuthRepository
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/**
 * Returns null on any failure but a cancellation, so callers cannot tell a network error from
 * other exceptions.
 * Neither path logs the user out.
 */
internal suspend fun TokenAuthenticator.refreshResponse(
    authRepository: AuthRepository,
    currentToken: String
): Response<ApiResponse<String>>? {
    return try {
        // IOException is caught first so network failures get a warning instead of an error log.
        authRepository.refreshToken(currentToken)
    } catch (e: IOException) {
        // Network error when refreshing token - DO NOT logout, just return null
        Log.w(TAG, "⚠️ Network error during refresh token (NOT logging out): ${e.message}", e)
        null
    } catch (e: CancellationException) {
        // A cancelled caller stops instead of carrying on with null.
        throw e
    } catch (e: Exception) {
        // Other errors - log but DO NOT logout automatically
        Log.e(TAG, "❌ Exception during refresh token: ${e.message}", e)
        null
    }
}
