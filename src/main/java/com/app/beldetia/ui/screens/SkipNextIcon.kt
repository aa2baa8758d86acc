/*
 * Draws the white 32 dp skip-next icon, dimmed rather than removed when there is no next item, so
 * the layout stays the same size.
 */
package com.app.beldetia.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun SkipNextIcon(hasNext: Boolean) {
    // Only the tint depends on hasNext: false sets alpha to 0.2. The icon itself does not block
    // taps.
    Icon(
        imageVector = Icons.Default.SkipNext,
        contentDescription = "بعدی",
        modifier = Modifier.size(32.dp),
        tint = if (hasNext) Color.White else Color.White.copy(alpha = 0.2f)
    )
}
