package com.app.bebinim.ui.components

import androidx.compose.runtime.MutableState

/**
 * Click handler that makes season index si current.
 */
internal class SelectSeasonAction(
    private val si: Int,
    private val selectedSeason: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        writeSelectedSeason(selectedSeason, si)
    }
}
