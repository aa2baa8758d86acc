/*
 * Immutable popup state offering the next episode; defaults leave it hidden, undismissed, at
 * indices zero.
 */
package com.app.beldetia.viewmodel

data class NextEpisodePopupState(
    val show: Boolean = false,
    val nextEpisodeTitle: String = "",
    val nextSeasonTitle: String = "",
    val nextSeasonIndex: Int = 0,
    val nextEpisodeIndex: Int = 0,
    val dismissed: Boolean = false
)
