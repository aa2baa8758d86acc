package com.app.bebinim.ui.components

import com.app.beldetia.data.websocket.ChatMessage

/**
 * Every row returns the same null type, so all rows share one reuse pool.
 */
internal object ImmersiveChatPanelSingletons {
    // Chat rows carry no specific content type
    val ArgLambda1: (ChatMessage) -> Any? = { null }
}
