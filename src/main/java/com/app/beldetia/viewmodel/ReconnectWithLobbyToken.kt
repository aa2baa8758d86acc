/*
 * Closes the current WebSocket, waits 200ms and then connects again with the given lobby token.
 * Any exception is logged and swallowed, so callers get no failure signal.
 */
package com.app.beldetia.viewmodel

import android.util.Log
import com.app.bebinim.viewmodel.LobbyViewModel
import kotlinx.coroutines.delay

private const val TAG = "LobbyViewModel"

/**
* Connect with the actual lobby token
*/
suspend fun LobbyViewModel.reconnectWithLobbyToken(lobbyToken: String) {
    try {
        Log.d(TAG, "🔌 connectWithLobbyToken called (token length: ${lobbyToken.length})")
        // Disconnect first
        webSocketManager.disconnect()
        Log.d(TAG, "⏸️ Disconnected, waiting 200ms...")
        delay(200)
        
        Log.d(TAG, "🔌 Calling webSocketManager.connect()...")
        webSocketManager.connect(lobbyToken)
        Log.d(TAG, "✅ connect() called successfully")
    } catch (e: Exception) {
        Log.e(TAG, "❌ Error in connectWithLobbyToken: ${e.message}", e)
    }
}
