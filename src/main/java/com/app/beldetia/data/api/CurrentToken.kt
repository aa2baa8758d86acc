/*
 * Suspends until the token manager's flow emits, then returns that first token.
 */
package com.app.beldetia.data.api

import kotlinx.coroutines.flow.first

internal suspend fun TokenAuthenticator.currentToken(): String? = tokenManager.token.first()
