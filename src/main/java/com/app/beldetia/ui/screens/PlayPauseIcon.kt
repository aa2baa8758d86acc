/*
 * Draws a white 32 dp media icon whose glyph and accessibility label both switch on one flag, so
 * they always describe the same action.
 */
package com.app.beldetia.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun PlayPauseIcon(isPlaying: Boolean) {
    // A true isPlaying shows Pause with the first label; false shows PlayArrow with the second
    // label.
    Icon(
        imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
        contentDescription = if (isPlaying) "توقف" else "پخش",
        modifier = Modifier.size(32.dp),
        tint = Color.White
    )
}
