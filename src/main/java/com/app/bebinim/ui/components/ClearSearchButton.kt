package com.app.bebinim.ui.components

import androidx.compose.material3.IconButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState

/**
 * Content lambda for the search field's trailing slot; it emits the clear button only while the
 * query is non-empty, so an empty query leaves the slot blank.
 */
internal class ClearSearchButton(
    private val onSearch: (String) -> Unit,
    private val searchQuery: MutableState<String>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The low two bits of changed equal to 2 means no parameter changed, so a skipping
        // composer can reuse the previous output.
        if ((changed and 3 != 2 || !composer.skipping)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1828157328,
                    changed,
                    -1,
                    "com.app.bebinim.ui.components.ArchiveMoviesDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ArchiveMoviesDialog.kt:514)"
                )
            }
            if (readSearchQuery(searchQuery).isNotEmpty()) {
                composer.startReplaceGroup(-1370461411)
                // The remembered click lambda captures onSearch, so it is rebuilt whenever
                // onSearch changes; otherwise the stored instance is reused across recompositions.
                val onSearchChanged = composer.changed(onSearch)
                val remembered = composer.rememberedValue()
                val cached: Any?
                if (!onSearchChanged && remembered != Composer.Empty) {
                    cached = remembered
                } else {
                    val clearAction = {
                        clearSearch(onSearch, searchQuery)
                    }
                    composer.updateRememberedValue(clearAction)
                    cached = clearAction
                }
                val onClearSearch = cached as Function0<Unit>
                composer.endReplaceGroup()
                IconButtonKt.IconButton(
                    onClearSearch,
                    null,
                    false,
                    null,
                    null,
                    `ComposableSingletons$ArchiveMoviesDialogKt`.INSTANCE.`getLambda_3$app_release`(),
                    composer,
                    196608,
                    30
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

    private fun clearSearch(onSearch: Function1<String, Unit>, searchQuery: MutableState<String>) {
        // The local state is cleared before onSearch runs, so the callback sees an already emptied
        // field.
        writeSearchQuery(searchQuery, "")
        onSearch("")
    }
}
