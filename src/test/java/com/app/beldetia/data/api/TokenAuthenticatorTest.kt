/*
 * Checks how RetrofitClient handles a 401 from the stub server. An expired but known token is
 * replaced and the request is repeated. A token the stub does not know leaves the stored value
 * unchanged, and the 401 reaches the caller.
 */
package com.app.beldetia.data.api

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.utils.TokenManager
import com.app.beldetia.data.repository.AuthRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stub.Accounts
import stub.StubServer

@RunWith(AndroidJUnit4::class)
class TokenAuthenticatorTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenManager(context)

    @Before
    fun setUp() {
        StubServer.start()
        // Reset follows start so that accounts from earlier tests are gone, and init comes after
        // both.
        StubServer.reset()
        RetrofitClient.init(context)
    }

    @Test
    fun expiredTokenIsRefreshedAndRequestRetried() = runBlocking {
        val token = Accounts.register("سارا", "09120000001", "secret")
        tokens.saveToken(token)
        // The token stays stored as is, but the stub now rejects it.
        Accounts.expireToken(token)

        val response = AuthRepository().getUser(token)

        assertEquals(200, response.code())
        assertEquals("سارا", response.body()!!.data.name)
        // The stored token changed, which shows the refreshed token was saved.
        assertNotEquals(token, tokens.getToken().first())
    }

    @Test
    fun failedRefreshKeepsTokenAndReturns401() = runBlocking {
        // This token was never registered with the stub, so a refresh cannot succeed.
        tokens.saveToken("unknown")

        val response = AuthRepository().getUser("unknown")

        assertEquals(401, response.code())
        assertEquals("unknown", tokens.getToken().first())
    }
}
