package com.app.beldetia.ui.components

import androidx.compose.runtime.MutableState
import com.app.beldetia.data.model.ArchiveMovie
import com.app.beldetia.viewmodel.SerialContext

/**
 * What the archive grid shows: the movies, or the episodes of the selected serial.
 */
enum class SerialViewMode { Grid, Episodes }

/**
 * A grid cell's click: a serial (type "1") opens its episodes at the season in play when it is the
 * serial of [currentSerialContext], else at its first season (kept by title); a movie goes to
 * [onMovieSelect].
 */
internal class ArchiveMovieSelectAction(
    private val movie: ArchiveMovie,
    private val currentSerialContext: SerialContext?,
    private val onMovieSelect: (ArchiveMovie) -> Unit,
    private val selectedSerial: MutableState<ArchiveMovie?>,
    private val selectedSeason: MutableState<String?>,
    private val serialView: MutableState<SerialViewMode>
) : () -> Unit {
    override fun invoke() {
        if (movie.type == "1") {
            selectedSerial.value = movie
            val seasonIndex = if (currentSerialContext?.serial?.id == movie.id) currentSerialContext.seasonIndex else 0
            selectedSeason.value = movie.link.getOrNull(seasonIndex)?.title
            serialView.value = SerialViewMode.Episodes
        } else {
            onMovieSelect(movie)
        }
    }
}
