package com.app.bebinim.ui.components

import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.app.bebinim.ui.theme.IranSansFamily

/**
 * Label for one category entry; it is highlighted when the stored selection equals this category
 * exactly.
 */
internal class CategoryItemLabel(
    private val category: String,
    private val selectedCategory: MutableState<String>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3 != 2 || !composer.skipping)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -484198681,
                    changed, 
                    -1,
                    "com.app.bebinim.ui.components.ArchiveMoviesDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ArchiveMoviesDialog.kt:689)"
                )
            }
            // Matching is plain string equality, so a category differing only by case or spacing
            // stays unhighlighted. When two entries share the same name, both are highlighted
            // together.
            TextKt.Text__4IGK_g(
                category,
                null,
                if (readSelectedCategory(
                        selectedCategory
                    ) == category
                ) AccentBlue else Color.White,
                0L,
                null,
                if (readSelectedCategory(
                        selectedCategory
                    ) == category
                ) FontWeight.Bold else FontWeight.Normal,
                IranSansFamily, 
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer, 
                0, 
                0, 
                130970
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
