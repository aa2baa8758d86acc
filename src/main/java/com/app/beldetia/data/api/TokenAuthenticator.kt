package com.app.beldetia.data.api

import android.content.Context
import com.app.beldetia.data.repository.AuthRepository
import com.app.bebinim.utils.TokenManager
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * On a 401 to a request that carried a bearer token, refreshes the stored token through
 * AuthRepository.refreshToken and retries once with the new one. A failed refresh gives the 401
 * back to the caller and keeps the stored token: it never logs the user out.
 */
class TokenAuthenticator(private val context: Context) : Authenticator {

    /**
     * Log tag for this authenticator.
     */
    internal val TAG = "TokenAuthenticator"

    // Built per use from the current app context, since this authenticator outlives it in tests.
    internal val tokenManager: TokenManager
        get() = TokenManager(RetrofitClient.appContext ?: context)

    override fun authenticate(route: Route?, response: Response): Request? {
        // Only bearer requests are refreshed (login and refresh itself send none), and only once:
        // a 401 to the retried request is final.
        if (response.request.header("Authorization") == null || response.priorResponse != null) return null
        // OkHttp calls authenticate synchronously on the request's thread. runBlocking holds that
        // thread until the refresh finishes.
        return runBlocking {
            // With no stored token there is nothing to refresh. Null makes OkHttp return the 401
            // as is.
            val token = currentToken() ?: return@runBlocking null
            val newToken = refreshResponse(AuthRepository(), token)
                ?.takeIf { it.isSuccessful }?.body()?.data ?: return@runBlocking null
            // The new token is saved before the retry, so later requests pick it up too.
            saveNewToken(newToken)
            // header() replaces the old Authorization value rather than adding a second one.
            response.request.newBuilder().header("Authorization", "Bearer $newToken").build()
        }
    }
}
