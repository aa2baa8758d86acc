/*
 * Shows music categories as a horizontally scrollable lazy row of cards spaced 12 dp apart, and
 * hands the whole tapped category object to the caller.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.app.beldetia.data.model.MusicCategory

/**
 * Declared on LazyItemScope, so it can only be called inside an item of an enclosing lazy list.
 */
@Composable
internal fun LazyItemScope.CategoryMusicRow(
    categories: List<MusicCategory>,
    onCategoryClick: (MusicCategory) -> Unit,
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // No key is given, so cards are tracked by list position.
        items(categories) { category ->
            CategoryCard(
                category = category,
                onClick = { onCategoryClick(category) },
            )
        }
    }
}
