/*
 * Creates a lobby in stages inside viewModelScope. It requests a lobby token over HTTP using the
 * user's bearer token, stores the token in lobbyToken and opens the WebSocket with it. It then
 * polls every 100ms until the socket reports connected and then verified, sends the lobby token
 * and waits for joinSuccess. Each wait has its own cap (15s, 15s, then 10s), so the worst case is
 * about 40s plus the HTTP call. Any failed stage writes an Error into _createLobbyState and stops,
 * while a confirmed join resets that state to Idle.
 */
package com.app.beldetia.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.app.bebinim.viewmodel.CreateLobbyState
import com.app.bebinim.viewmodel.LobbyViewModel
import com.app.beldetia.data.model.CreateLobbyRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

private const val TAG = "LobbyViewModel"

/**
* Create lobby:
* 1. Request a lobby token from the API
* 2. Connect to WebSocket with token
* 3. Send join message and wait for confirmation
*/
fun LobbyViewModel.createLobbyWithToken(lobbyType: String) {
    // Runs on viewModelScope, so the whole sequence, including every polling loop, is cancelled
    // when the view model is cleared.
    viewModelScope.launch {
        try {
            Log.d(TAG, "==========================================")
            Log.d(TAG, "🚀 STARTING CREATE LOBBY REQUEST (Type: $lobbyType)")
            Log.d(TAG, "Token length: ${currentToken.length}")
            Log.d(TAG, "==========================================")
            
            val startTime = System.currentTimeMillis()
            val request = CreateLobbyRequest(lobby_type = lobbyType)
            // A non-2xx status does not throw and is handled by the else branch at the bottom.
            // Exceptions thrown during the call fall through to the catch block.
            val response = apiService.createLobbyToken("Bearer $currentToken", request)
            
            val duration = System.currentTimeMillis() - startTime
            Log.d(TAG, "⏱️ API Response Time: ${duration}ms")
            
            Log.d(TAG, "⏱️ API Response Time: ${duration}ms")
            Log.d(TAG, "📥 Response Code: ${response.code()}")
            Log.d(TAG, "📥 Is Successful: ${response.isSuccessful}")
            
            if (response.isSuccessful) {
                val body = response.body()
                Log.d(TAG, "Response: status=${body?.status}, message=${body?.message}, data=${body?.data}")
                
                val tokenResponse = body?.data
                // Both a "success" status and a non-null token are required. Otherwise the
                // server's own message, or a fallback text, becomes the error.
                if (body?.status == "success" && tokenResponse?.token != null) {
                    lobbyToken = tokenResponse.token
                    // A missing code becomes an empty string and is only logged.
                    val lobbyCode = tokenResponse.code ?: ""
                    Log.d(TAG, "==========================================")
                    Log.d(TAG, "CREATE LOBBY - API SUCCESS")
                    Log.d(TAG, "Code: $lobbyCode")
                    Log.d(TAG, "Token length: ${lobbyToken.length}")
                    Log.d(TAG, "==========================================")
                    
                    // Connect to WebSocket with the lobby token
                    connectWithLobbyToken(lobbyToken)
                    
                    // Wait for WebSocket to be connected (up to 15 seconds)
                    var wsWaitTime = 0
                    // The loop runs at most 150 passes of 100ms. A progress line is logged at each
                    // whole 2000ms step, that is at 2s, 4s and so on up to 14s.
                    while (!webSocketManager.isConnected.value && wsWaitTime < 15000) {
                        delay(100)
                        wsWaitTime += 100
                        if (wsWaitTime % 2000 == 0) {
                            Log.d(TAG, "⏳ Waiting for WebSocket connection... ${wsWaitTime/1000}s")
                        }
                    }
                    
                    // Checked again because the loop also exits when the 15s cap is reached
                    // without a connection.
                    if (!webSocketManager.isConnected.value) {
                        Log.e(TAG, "❌ WebSocket connection timeout after 15s")
                        _createLobbyState.value = CreateLobbyState.Error("خطا در اتصال به سرور")
                        return@launch
                    }

                    Log.d(TAG, "✅ WebSocket connected! Waiting for verify...")
                    
                    // Wait for verify (another 15 seconds)
                    var verifyWaitTime = 0
                    // The same 15s cap and 2s logging apply, and this timer starts only after the
                    // connection wait has finished.
                    while (!webSocketManager.isVerified.value && verifyWaitTime < 15000) {
                        delay(100)
                        verifyWaitTime += 100
                        if (verifyWaitTime % 2000 == 0) {
                            Log.d(TAG, "⏳ Waiting for verify... ${verifyWaitTime/1000}s")
                        }
                    }
                    
                    if (!webSocketManager.isVerified.value) {
                        Log.e(TAG, "❌ Verify timeout after 15s")
                        _createLobbyState.value = CreateLobbyState.Error("خطا در احراز هویت")
                        return@launch
                    }

                    Log.d(TAG, "✅ Verified! Sending join request...")
                    
                    Log.d(TAG, "Sending join request to WebSocket...")
                    // The join message is sent only after verification, so the server receives it
                    // on an authenticated socket.
                    webSocketManager.sendLobbyToken(lobbyToken)
                    
                    // Wait for join-success confirmation from server (with 10 second timeout)
                    Log.d(TAG, "Waiting for server confirmation...")
                    // awaitJoinSuccess has no limit of its own. withTimeoutOrNull cancels it after
                    // 10000ms and yields null in that case.
                    val confirmed = withTimeoutOrNull(10000) {
                        awaitJoinSuccess()
                    }
                    
                    // Any null, either a timeout or an unset joinSuccess, takes the error branch
                    // with a retry message.
                    if (confirmed != null && joinSuccess.value != null) {
                        Log.d(TAG, "✅ JOIN CONFIRMED - navigation will happen")
                        _createLobbyState.value = CreateLobbyState.Idle
                    } else {
                        Log.e(TAG, "❌ JOIN TIMEOUT - no response from server")
                        _createLobbyState.value = CreateLobbyState.Error("سرور پاسخ نداد. لطفا دوباره تلاش کنید")
                    }
                } else {
                    val errorMsg = body?.message ?: "خطا در ساخت لابی"
                    Log.e(TAG, "Create lobby error: $errorMsg")
                    _createLobbyState.value = CreateLobbyState.Error(errorMsg)
                }
            } else {
                // errorBody() is read into a string here just for the log, and the user sees only
                // the status code.
                Log.e(TAG, "HTTP Error: ${response.code()}, body: ${response.errorBody()?.string()}")
                _createLobbyState.value = CreateLobbyState.Error("خطا در ارتباط با سرور (${response.code()})")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in createLobby", e)
            // Falls back to the generic create-lobby text when the exception has no message.
            val errorMsg = e.message ?: "خطا در ساخت لابی"
            _createLobbyState.value = CreateLobbyState.Error(errorMsg)
        }
    }
}
