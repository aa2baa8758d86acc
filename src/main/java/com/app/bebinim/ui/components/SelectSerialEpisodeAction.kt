package com.app.bebinim.ui.components

import androidx.compose.runtime.MutableState

import com.app.beldetia.data.model.ArchiveMovie

/**
 * Reports episode [episodeIndex] of the current serial and season. Throws if selectedSerial is null when
 * invoked.
 */
internal class SelectSerialEpisodeAction(
    private val onSerialEpisodeSelect: Function3<ArchiveMovie, Int, Int, Unit>,
    private val episodeIndex: Int,
    private val selectedSerial: MutableState<ArchiveMovie?>,
    private val selectedSeason: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        onSerialEpisodeSelect(
            readSelectedSerial(
                selectedSerial
            )!!, 
            readSelectedSeason(
                selectedSeason
            ), 
            episodeIndex
        )
    }
}
