/*
 * Shows a clear button only while the value read from searchQuery is non-empty. Clicking it writes
 * an empty string into searchQuery and then calls onSearch with "", so the caller receives the
 * cleared query.
 */
package com.app.bebinim.ui.components

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ClearSearchButton(
    private val onSearch: (String) -> Unit,
    private val searchQuery: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        if (readSearchQuery(searchQuery).isNotEmpty()) {
            // Keyed on onSearch, so a new callback replaces the cached click lambda.
            val onClearSearch = remember(onSearch) {
                {
                    clearSearch(onSearch, searchQuery)
                }
            }
            IconButton(
                onClick = onClearSearch,
                content = ArchiveDialogIcons.ClearSearchIcon,
            )
        }
    }

    private fun clearSearch(onSearch: Function1<String, Unit>, searchQuery: MutableState<String>) {
        writeSearchQuery(searchQuery, "")
        onSearch("")
    }
}
