package com.app.beldetia.data.websocket

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.utils.TokenManager
import com.app.beldetia.data.api.RetrofitClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stub.Accounts
import stub.Lobbies
import stub.StubServer

@RunWith(AndroidJUnit4::class)
class WebSocketManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val socket = WebSocketManager.getInstance()

    @After
    fun tearDown() = socket.disconnect()

    @Test
    fun reconnectsAndRejoinsAfterADrop() = runBlocking {
        StubServer.start()
        StubServer.reset()
        RetrofitClient.init(context)
        val token = Accounts.register("سارا", "09120000001", "secret")
        TokenManager(context).saveToken(token)
        val code = Lobbies.create(token)

        socket.joinWithLobbyCode(code)
        withTimeout(5000) { socket.joinSuccess.first { it == code } }
        socket.clearJoinSuccess()
        Lobbies.dropSockets()

        withTimeout(5000) { socket.connectionState.first { it == ConnectionState.Disconnected } }
        withTimeout(10000) { socket.joinSuccess.first { it == code } }
        assertEquals(ConnectionState.Connected, socket.connectionState.value)
        assertEquals(listOf(Accounts.accountOf(token)!!.id), Lobbies.memberIds(code))
    }
}
