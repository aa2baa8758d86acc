/*
 * Draws the app's link drawable as a 24dp icon, tinted with the caller's color and without an
 * accessibility label.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.app.bebinim.R

@Composable
internal fun LinkIcon(tint: Color) {
    // painterResource loads the drawable by resource id, and the tint recolors the whole image.
    Icon(
        painter = painterResource(id = R.drawable.ic_link),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = tint
    )
}
