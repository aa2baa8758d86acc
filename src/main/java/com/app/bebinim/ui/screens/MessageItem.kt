/*
 * Lays out one chat message as a row whose side depends on whether the sender's id equals the
 * current user's id. That one comparison decides alignment, bubble colour and which side the icon
 * sits on. The caller supplies the icon URL, and the icon may be null.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.beldetia.data.websocket.ChatMessage
import com.app.bebinim.ui.components.LobbyUserIcon
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.DarkButtonBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText

/**
 * One chat bubble with the sender's icon; the member's own messages sit at the end in the accent
 * colour.
 */
@Composable
internal fun MessageItem(message: ChatMessage, currentUserId: String, userIconUrl: String?) {
    // Ownership is decided only by comparing ids, not names.
    val isMine = message.userId == currentUserId
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (!isMine) LobbyUserIcon(userIconUrl)
        Column(
            modifier = Modifier
                .padding(horizontal = 6.dp)
                .background(if (isMine) CyanAccent.copy(alpha = 0.25f) else DarkButtonBackground, RoundedCornerShape(12.dp))
                .padding(horizontal = 10.dp, vertical = 6.dp)
        ) {
            // The header shows the username carried in the message itself, not an alias looked up
            // here.
            Text(message.username, color = LightGrayText, fontSize = 11.sp, fontFamily = IranSansFamily)
            Text(message.message, color = WhiteText, fontSize = 14.sp, fontFamily = IranSansFamily)
        }
        if (isMine) LobbyUserIcon(userIconUrl)
    }
}
