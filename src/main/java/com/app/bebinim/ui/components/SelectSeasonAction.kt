package com.app.bebinim.ui.components

import androidx.compose.runtime.MutableState

/**
 * Click handler that makes season [seasonIndex] current.
 */
internal class SelectSeasonAction(
    private val seasonIndex: Int,
    private val selectedSeason: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        writeSelectedSeason(selectedSeason, seasonIndex)
    }
}
