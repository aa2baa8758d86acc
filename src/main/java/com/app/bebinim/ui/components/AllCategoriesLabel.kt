/*
 * Renders the fixed label for the no-category dropdown entry, styled from the value read out of
 * selectedCategory.
 */
package com.app.bebinim.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.app.bebinim.ui.theme.IranSansFamily

internal class AllCategoriesLabel(
    private val selectedCategory: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // A blank value counts as no selection, so an empty or whitespace-only selection draws
        // this label in AccentBlue and bold; any other value gives white and normal weight.
        Text(
            "همه دسته\u200cها",
            color = if (readSelectedCategory(selectedCategory).isBlank()) AccentBlue else Color.White,
            fontWeight = if (readSelectedCategory(selectedCategory).isBlank()) FontWeight.Bold else FontWeight.Normal,
            fontFamily = IranSansFamily,
        )
    }
}
