/*
 * Holds a fixed bold 18sp title in iranSansFamily as a composable lambda value, so callers pass it
 * without wrapping.
 */
package com.app.bebinim.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.app.bebinim.ui.theme.iranSansFamily

internal val MusicArchiveTitle: @Composable () -> Unit = {
    Text(
        "آرشیو موزیک‌ها",
        fontFamily = iranSansFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp
    )
}
