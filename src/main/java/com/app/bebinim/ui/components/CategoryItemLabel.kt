/*
 * Renders one category name as a dropdown label, in AccentBlue and bold when it equals the value
 * read from selectedCategory, otherwise in white and normal weight.
 */
package com.app.bebinim.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.app.bebinim.ui.theme.IranSansFamily

internal class CategoryItemLabel(
    private val category: String,
    private val selectedCategory: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // The match is exact string equality, so "Drama" and "drama " count as different
        // categories.
        Text(
            category,
            color = if (readSelectedCategory(selectedCategory) == category) AccentBlue else Color.White,
            fontWeight = if (readSelectedCategory(selectedCategory) == category) FontWeight.Bold else FontWeight.Normal,
            fontFamily = IranSansFamily,
        )
    }
}
