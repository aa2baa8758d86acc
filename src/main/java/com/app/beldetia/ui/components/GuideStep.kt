/*
 * Holds one guide step's id, title, description and icon, with an optional highlight area that
 * defaults to null.
 */
package com.app.beldetia.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class GuideStep(
    val id: String,
    val title: String,
    val description: String,
    val icon: ImageVector,
    val highlightArea: HighlightArea? = null
)
