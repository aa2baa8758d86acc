/*
 * Passes a new token to the token manager's saveToken and suspends until it returns.
 */
package com.app.beldetia.data.api

internal suspend fun TokenAuthenticator.saveNewToken(newToken: String) {
    tokenManager.saveToken(newToken)
}
