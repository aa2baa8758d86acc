/*
 * Joins a lobby in three stages: it trades the lobby code for a lobby token over HTTP, opens a
 * WebSocket with that token, then sends the token over the socket. Between stages it polls the
 * socket manager's connected flag and then its verified flag, each for up to 15 s, and finally
 * waits up to 10 s for a join confirmation. Every failure path sets _createLobbyState to Error.
 * These are an HTTP error, a non-success body, either poll timing out, no confirmation, or a
 * thrown exception. Only a confirmed join sets it to Idle.
 */
package com.app.beldetia.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.app.bebinim.viewmodel.CreateLobbyState
import com.app.bebinim.viewmodel.LobbyViewModel
import com.app.beldetia.data.model.JoinLobbyRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

private const val TAG = "LobbyViewModel"

// ==================== Join Lobby ====================

fun LobbyViewModel.joinLobbyWithToken(lobbyCode: String) {
    // Launched in viewModelScope, so callers need not suspend and the work is cancelled with the
    // ViewModel.
    viewModelScope.launch {
        joinLobbyRequest(lobbyCode)
    }
}

private suspend fun LobbyViewModel.joinLobbyRequest(lobbyCode: String) {
    try {
        Log.d(TAG, "==========================================")
        Log.d(TAG, "🔗 STARTING JOIN LOBBY REQUEST")
        Log.d(TAG, "Lobby Code: $lobbyCode")
        // The token itself is masked in the log.
        Log.d(TAG, "Token: Bearer ***")
        Log.d(TAG, "==========================================")

        val startTime = System.currentTimeMillis()
        val response = apiService.joinLobbyToken("Bearer $currentToken", JoinLobbyRequest(lobbyCode))
        // Measures only the HTTP call, not the WebSocket stages that follow.
        val responseTime = System.currentTimeMillis() - startTime

        Log.d(TAG, "⏱️ API Response Time: ${responseTime}ms")
        Log.d(TAG, "📥 Response Code: ${response.code()}")
        Log.d(TAG, "📥 Is Successful: ${response.isSuccessful}")

        if (response.isSuccessful) {
            val body = response.body()
            val data = body?.data
            Log.d(TAG, "Join Response: status=${body?.status}, message=${body?.message}, data=$data")

            // Both a "success" status and a non-null token are required; a null body or missing
            // token falls through to the message branch.
            if (body?.status == "success" && data?.token != null) {
                // Stored on the ViewModel because both the WebSocket connect and the later
                // sendLobbyToken use this value.
                lobbyToken = data.token
                // Connect WebSocket with the new lobby token and wait for verify
                connectWithLobbyToken(lobbyToken)

                // Wait for WebSocket to connect and verify (with timeout)
                var wsWait = 0
                // Polls every 100 ms for at most 15000 ms, so there are at most 150 checks.
                while (!webSocketManager.isConnected.value && wsWait < 15000) {
                    delay(100)
                    wsWait += 100
                    // True on every 20th check, so progress is logged at 2 s, 4 s and so on up to
                    // 14 s.
                    if (wsWait % 2000 == 0) {
                        Log.d(TAG, "⏳ [JOIN] Waiting for WebSocket connection... ${wsWait/1000}s")
                    }
                }
                
                // The flag is checked again because the loop also exits when the 15 s budget runs
                // out.
                if (!webSocketManager.isConnected.value) {
                    Log.e(TAG, "❌ [JOIN] WebSocket connection timeout after 15s")
                    _createLobbyState.value = CreateLobbyState.Error("خطا در اتصال به سرور")
                    return
                }
                
                Log.d(TAG, "✅ WebSocket connected! Waiting for verify...")
                
                // Now wait for verify
                var verifyWait = 0
                // Verification gets its own separate 15 s budget, so up to about 30 s can pass
                // before the join is sent.
                while (!webSocketManager.isVerified.value && verifyWait < 15000) {
                    delay(100)
                    verifyWait += 100
                    if (verifyWait % 2000 == 0) {
                        Log.d(TAG, "⏳ [JOIN] Waiting for verify... ${verifyWait/1000}s")
                    }
                }
                
                if (!webSocketManager.isVerified.value) {
                    Log.e(TAG, "❌ Verify timeout")
                    _createLobbyState.value = CreateLobbyState.Error("خطا در احراز هویت")
                    return
                }

                Log.d(TAG, "✅ Verified! Sending join request...")

                // Join the lobby via WebSocket
                webSocketManager.sendLobbyToken(lobbyToken)

                Log.d(TAG, "Join request sent, waiting for confirmation...")

                // Wait for join confirmation from server
                val joinConfirmed = withTimeoutOrNull(10_000) {
                    // withTimeoutOrNull yields null if this has not finished within 10 s.
                    awaitJoinSuccess()
                }

                // Idle is set only when the wait finished and joinSuccess also holds a value.
                if (joinConfirmed != null && joinSuccess.value != null) {
                    _createLobbyState.value = CreateLobbyState.Idle
                } else {
                    // No response from server - show error
                    Log.e(TAG, "Join timeout - no response from server")
                    _createLobbyState.value = CreateLobbyState.Error("سرور پاسخ نداد. لطفا دوباره تلاش کنید")
                }
            } else {
                // The server's message is preferred, with a fixed default when it is null.
                val message = body?.message ?: "خطا در ورود به لابی"
                Log.e(TAG, "Join lobby error: $message")
                _createLobbyState.value = CreateLobbyState.Error(message)
            }
        } else {
            val errorBody = response.errorBody()?.string()
            Log.e(TAG, "HTTP Error: ${response.code()}, body: $errorBody")
            // The HTTP status code is included in the user-facing error, for example (404).
            _createLobbyState.value = CreateLobbyState.Error("خطا در ارتباط با سرور (${response.code()})")
        }
    } catch (e: Exception) {
        Log.e(TAG, "Exception in joinLobby", e)
        // The exception's message is shown when present, otherwise the same default as the join
        // error.
        _createLobbyState.value = CreateLobbyState.Error(e.message ?: "خطا در ورود به لابی")
    }
}
