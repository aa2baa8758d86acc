/*
 * Draws the filled video-library icon from the Material icon set at a fixed 24dp, tinted with the
 * caller's color.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun ArchiveIcon(tint: Color) {
    // A null content description marks the icon as decorative, so screen readers skip it and any
    // label must come from the surrounding content.
    Icon(
        imageVector = Icons.Default.VideoLibrary,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = tint
    )
}
