package com.app.bebinim.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.app.beldetia.data.websocket.ChatMessage
import com.app.bebinim.utils.SoundPlayer

/**
 * Play the message sound when the message count changes.
 */
@Composable
internal fun PlayMessageSoundEffect(messages: List<ChatMessage>, soundPlayer: SoundPlayer) {
    // Keyed on the count, so this also plays on first composition and when the count drops. A list
    // change that keeps the size plays nothing.
    LaunchedEffect(messages.size) {
        soundPlayer.playMessageSound()
    }
}
