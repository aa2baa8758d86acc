/*
 * One lobby member, with separate id, username and display name, plus a host flag.
 */
package com.app.beldetia.data.websocket

data class LobbyUser(
    val userId: String,
    val username: String,
    val displayName: String,
    val isHost: Boolean
)
