package com.app.bebinim.ui.components

import com.app.beldetia.data.websocket.ChatMessage

/**
 * Every row returns the same null type, so all rows share one reuse pool.
 */
internal object ChatMessageItemContentType {
    // Chat rows carry no specific content type
    val none: (ChatMessage) -> Any? = { null }
}
