/*
 * Describes a highlight region by its top offset and height, with side paddings defaulting to 8 dp
 * and corner radius to 16 dp.
 */
package com.app.beldetia.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class HighlightArea(
    val topDp: Dp,
    val heightDp: Dp,
    val leftPadding: Dp = 8.dp,
    val rightPadding: Dp = 8.dp,
    val cornerRadius: Dp = 16.dp
)
