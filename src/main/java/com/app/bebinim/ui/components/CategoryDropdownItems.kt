/*
 * Builds the entries of a category dropdown: one entry that clears the selection, then one per
 * category in list order. Each click goes through selectCategory, which writes the chosen value
 * into selectedCategory (the clear entry writes an empty string) and then passes false to
 * setExpanded. The labels read the same selectedCategory state, so the entry just written is the
 * one drawn highlighted.
 */
package com.app.bebinim.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class CategoryDropdownItems(
    private val categories: List<String>,
    private val selectedCategory: MutableState<String>,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Remembered with no keys, so one click lambda is kept across recompositions.
        val clearSelection = remember {
            {
                selectCategory("", selectedCategory, expanded)
            }
        }
        DropdownMenuItem(
            text = { AllCategoriesLabel(selectedCategory)() },
            onClick = clearSelection,
        )
        // A name listed twice yields two entries, and both highlight together because labels
        // compare by text.
        for (category in categories) {
            // Keyed on the category text, so each entry keeps its own cached handler.
            val selectThis = remember(category) {
                {
                    selectCategory(category, selectedCategory, expanded)
                }
            }
            DropdownMenuItem(
                text = { CategoryItemLabel(category, selectedCategory)() },
                onClick = selectThis,
            )
        }
    }

    private fun selectCategory(
        category: String,
        selectedCategory: MutableState<String>,
        expanded: MutableState<Boolean>,
    ) {
        writeSelectedCategory(selectedCategory, category)
        setExpanded(expanded, false)
    }
}
