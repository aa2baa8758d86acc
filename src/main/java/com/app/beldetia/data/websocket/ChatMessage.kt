package com.app.beldetia.data.websocket

/**
 * Empty userId is the default, so senders without an id can't be told apart by userId alone.
 */
data class ChatMessage(
    val username: String,
    val message: String,
    val timestamp: Long,
    val userId: String = "",
    val isSystemMessage: Boolean = false,
    // The immersive chat list keys its rows by it, so each received message gets its own.
    val id: String = java.util.UUID.randomUUID().toString()
)
