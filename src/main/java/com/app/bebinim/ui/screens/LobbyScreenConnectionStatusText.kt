/*
 * Turns the observed connection state into a one-line status under the lobby: a fixed notice when
 * disconnected, the error's message after a fixed label on failure, and an empty line for every
 * other state.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.beldetia.data.websocket.ConnectionState
import com.app.bebinim.ui.theme.iranSansFamily

@Composable
internal fun LobbyScreenConnectionStatusText(connectionState: androidx.compose.runtime.State<ConnectionState>) {
    // Copying the state into a local lets the Error branch smart-cast it and read its message.
    val connectionStateValue = connectionState.value
    val text = when (connectionStateValue) {
        is ConnectionState.Disconnected -> "قطع ارتباط - در حال اتصال مجدد..."
        is ConnectionState.Error -> "خطا: ${connectionStateValue.message}"
        else -> ""
    }

    // The Text is composed even when empty, so its 8 dp padding keeps the slot from collapsing.
    Text(
        text = text,
        modifier = Modifier.padding(8.dp),
        color = Color.White,
        fontSize = 12.sp,
        fontFamily = iranSansFamily,
        textAlign = TextAlign.Center
    )
}
