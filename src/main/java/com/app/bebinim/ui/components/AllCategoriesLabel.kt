package com.app.bebinim.ui.components

import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.app.bebinim.ui.theme.IranSansFamily

/**
 * Label for the "all categories" menu entry; it is highlighted when no category is selected.
 */
internal class AllCategoriesLabel(
    private val selectedCategory: MutableState<String>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3 != 2 || !composer.skipping)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -755758025,
                    changed, 
                    -1,
                    "com.app.bebinim.ui.components.ArchiveMoviesDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ArchiveMoviesDialog.kt:674)"
                )
            }
            // A blank selection, including whitespace only, counts as "all categories", so this
            // entry gets the accent colour and bold weight exactly when no specific category is
            // chosen.
            TextKt.Text__4IGK_g(
                "همه دسته\u200cها",
                null,
                if (readSelectedCategory(
                        selectedCategory
                    ).isBlank()
                ) AccentBlue else Color.White,
                0L,
                null,
                if (readSelectedCategory(
                        selectedCategory
                    ).isBlank()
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
                6, 
                0, 
                130970
            )
            // Tracing end is only paired with the start above, both guarded by the same check.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
