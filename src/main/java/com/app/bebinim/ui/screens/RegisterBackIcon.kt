/*
 * Draws a 22 dp forward-arrow icon as a back control, with a fixed white tint.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Back navigation icon
@Composable
internal fun RegisterBackIcon() {
    // Uses the fixed Color.White instead of a theme color, so the icon stays white in every theme.
    Icon(
        imageVector = Icons.Default.ArrowForward,
        contentDescription = "بازگشت",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}
