/*
 * Shows a station's name in bold and its description below it in dimmer, smaller text. The two
 * texts come from the first and second parts of the triple at the given index, and the third part
 * is not read.
 */
package com.app.bebinim.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Station name and description
internal class MusicRadioStationContent(
    private val stations: List<Triple<String, String, String>>,
    private val index: Int,
) {
    @Composable
    operator fun invoke() {
        // index must lie within the bounds of stations, or composition throws an
        // IndexOutOfBoundsException.
        Text(
            stations[index].first,
            color = Color.White, fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            stations[index].second,
            color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp
        )
    }
}
