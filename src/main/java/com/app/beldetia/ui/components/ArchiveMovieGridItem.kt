package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.app.beldetia.data.model.ArchiveMovie
import com.app.beldetia.viewmodel.SerialContext

/**
 * Holds the grid's item list and shared selection state so each cell can build its own click
 * handler; selectedSerial, selectedSeason and serialView are passed through to the action, not
 * read here.
 */
private class ArchiveMovieGridItem(
    private val items: List<ArchiveMovie>,
    private val currentSerialContext: SerialContext?,
    private val onMovieSelect: (ArchiveMovie) -> Unit,
    private val selectedSerial: MutableState<ArchiveMovie?>,
    private val selectedSeason: MutableState<String?>,
    private val serialView: MutableState<SerialViewMode>
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        // Throws if index is outside items, so the grid's item count must come from this same
        // list.
        val movie = items[index]
        // Click handler is rebuilt only when the movie, serial context or selection callback changes
        val onClick = remember(movie, currentSerialContext, onMovieSelect) {
            ArchiveMovieSelectAction(
                movie = movie,
                currentSerialContext = currentSerialContext,
                onMovieSelect = onMovieSelect,
                selectedSerial = selectedSerial,
                selectedSeason = selectedSeason,
                serialView = serialView
            )
        }

        MovieCard(
            movie = movie,
            onClick = onClick
        )
    }
}
