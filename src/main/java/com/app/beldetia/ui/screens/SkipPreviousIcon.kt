/*
 * Draws the white 32 dp skip-previous icon, dimmed rather than removed when there is no previous
 * item, so the layout stays the same size.
 */
package com.app.beldetia.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun SkipPreviousIcon(hasPrevious: Boolean) {
    // Only the tint depends on hasPrevious: false sets alpha to 0.2. The icon itself does not
    // block taps.
    Icon(
        imageVector = Icons.Default.SkipPrevious,
        contentDescription = "قبلی",
        modifier = Modifier.size(32.dp),
        tint = if (hasPrevious) Color.White else Color.White.copy(alpha = 0.2f)
    )
}
