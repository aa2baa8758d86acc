package com.app.bebinim.ui.components

import com.app.beldetia.data.websocket.ChatMessage

internal object ImmersiveChatPanelItemKeySingletons {
    /**
     * Message ids serve as list keys, so they must be unique within one list.
     */
    val ArgLambda1: (ChatMessage) -> Any = { it.id }
}
