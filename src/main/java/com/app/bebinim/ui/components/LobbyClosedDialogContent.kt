/*
 * Lays out the closed-lobby notice as a centered column: an icon, a bold title, a line of
 * explanation and a countdown line. It holds no state of its own. The caller owns the countdown
 * and recomposes this with each new timeLeft.
 */
package com.app.bebinim.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MeetingRoom
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText

/** The closed-lobby notice with the seconds left before going home. */
@Composable
internal fun LobbyClosedDialogContent(timeLeft: Int) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Icon(Icons.Default.MeetingRoom, contentDescription = null, tint = CyanAccent, modifier = Modifier.size(48.dp))
        Text("لابی بسته شد", color = WhiteText, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
        Text("میزبان لابی را بست", color = LightGrayText, fontFamily = IranSansFamily, textAlign = TextAlign.Center)
        // timeLeft is inserted as given with no clamping, so the caller decides what number
        // appears; passing 5 prints 5.
        Text("بازگشت به خانه تا $timeLeft ثانیه دیگر", color = CyanAccent, fontFamily = IranSansFamily)
    }
}
