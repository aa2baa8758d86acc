/*
 * Draws a 48 dp translucent black circle holding the chat icon. When hasNewMessage is true, a 12
 * dp accent dot is drawn in the top-end corner of the same Box. The caller's modifier places the
 * whole group.
 */
package com.app.bebinim.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.app.bebinim.ui.theme.CyanAccent

/**
 * Round chat button over the video; a dot marks a message not read yet.
 */
@Composable
fun FloatingChatButton(onClick: () -> Unit, hasNewMessage: Boolean, modifier: Modifier = Modifier) {
    Box(modifier = modifier) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(48.dp).background(Color.Black.copy(alpha = 0.6f), CircleShape)
        ) {
            Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = "گفتگوی تمام\u200cصفحه", tint = Color.White)
        }
        if (hasNewMessage) {
            // The dot is drawn after the button, so it sits on top of it. TopEnd follows layout
            // direction, so under RTL the dot is on the left.
            Box(Modifier.align(Alignment.TopEnd).size(12.dp).background(CyanAccent, CircleShape))
        }
    }
}
