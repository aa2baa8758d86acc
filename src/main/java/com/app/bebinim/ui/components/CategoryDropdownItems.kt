package com.app.bebinim.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaKt

/**
 * Menu body: one "all categories" entry followed by one entry per category, in list order.
 * Choosing any entry stores the selection and closes the menu.
 */
internal class CategoryDropdownItems(
    private val categories: List<String>,
    private val selectedCategory: MutableState<String>,
    private val expanded: MutableState<Boolean>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // For this three-argument lambda the changed bits sit at 0x11; a value of 16 means nothing
        // changed, allowing a skip.
        if ((changed and 0x11 != 16 || !composer.skipping)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -1173655449,
                    changed, 
                    -1,
                    "com.app.bebinim.ui.components.ArchiveMoviesDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ArchiveMoviesDialog.kt:672)"
                )
            }
            val allCategoriesText = ComposableLambdaKt.rememberComposableLambda(
                -755758025, 
                true, 
                AllCategoriesLabel(selectedCategory),
                composer,
                54
            ) as Function2<Composer, Int, Unit>
            composer.startReplaceGroup(602923493)
            // This lambda captures only the state holders, so it is built once and kept for the
            // life of the group.
            var clearSelection = composer.rememberedValue()
            if (clearSelection == Composer.Empty) {
                // An empty string is the "no category" value that AllCategoriesLabel treats as
                // blank.
                clearSelection = {
                    selectCategory("", selectedCategory, expanded)
                }
                composer.updateRememberedValue(clearSelection)
            }
            composer.endReplaceGroup()
            AndroidMenu_androidKt.DropdownMenuItem(
                allCategoriesText,
                clearSelection as Function0<Unit>,
                null,
                null,
                null,
                false,
                null,
                null,
                null,
                composer, 
                54, 
                508
            )
            // An empty category list still leaves the "all categories" entry. Entries carry no
            // keys, so reordering the list recomposes items by position.
            for (category in categories) {
                val categoryText = ComposableLambdaKt.rememberComposableLambda(
                    -484198681, 
                    true, 
                    CategoryItemLabel(category, selectedCategory),
                    composer,
                    54
                ) as Function2<Composer, Int, Unit>
                composer.startReplaceGroup(984024854)
                // Each item's lambda captures its category, so it is rebuilt when the string at
                // this position changes.
                val categoryChanged = composer.changed(category)
                var selectThis = composer.rememberedValue()
                if (categoryChanged || selectThis == Composer.Empty) {
                    selectThis = {
                        selectCategory(category, selectedCategory, expanded)
                    }
                    composer.updateRememberedValue(selectThis)
                }
                composer.endReplaceGroup()
                AndroidMenu_androidKt.DropdownMenuItem(
                    categoryText,
                    selectThis as Function0<Unit>,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    null,
                    composer, 
                    6, 
                    508
                )
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
            return
        }
    }

    private fun selectCategory(
        category: String,
        selectedCategory: MutableState<String>,
        expanded: MutableState<Boolean>,
    ) {
        // The selection is written before the menu collapses, so both updates land in the same
        // frame.
        writeSelectedCategory(selectedCategory, category)
        setExpanded(expanded, false)
    }
}
