/*
 * Provides each chat row's stable list key: the message's id.
 */
package com.app.bebinim.ui.components

import com.app.beldetia.data.websocket.ChatMessage

internal object ChatMessageItemKey {
    val byMessageId: (ChatMessage) -> Any = { it.id }
}
