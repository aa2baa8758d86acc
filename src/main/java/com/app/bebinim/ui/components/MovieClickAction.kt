/*
 * Click handler for a movie. When its type is "1" it opens the serial view, and any other type is
 * handed to onMovieSelect.
 */
package com.app.bebinim.ui.components

import androidx.compose.runtime.MutableState

import com.app.beldetia.data.model.ArchiveMovie
import com.app.beldetia.viewmodel.SerialContext

internal class MovieClickAction(
    private val movie: ArchiveMovie,
    private val currentSerialContext: SerialContext?,
    private val onMovieSelect: Function1<ArchiveMovie, Unit>,
    private val selectedSerial: MutableState<ArchiveMovie?>,
    private val selectedSeason: MutableState<Int>,
    private val serialView: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        if (movie.type == "1") {
            writeSelectedSerial(selectedSerial, movie)
            // The saved season is reused only when the context's serial id matches this movie. For
            // example, seasonIndex 2 with the same id gives 2, while a null context or another id
            // gives 0.
            writeSelectedSeason(
                selectedSeason, 
                if (currentSerialContext?.serial?.id == movie.id) currentSerialContext.seasonIndex else 0
            )
            writeSerialView(serialView, true)
        } else {
            onMovieSelect(movie)
        }
    }
}
