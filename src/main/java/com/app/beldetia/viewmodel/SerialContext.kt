/*
 * Pairs a serial with one season index and one episode index.
 */
package com.app.beldetia.viewmodel

import com.app.beldetia.data.model.ArchiveMovie

data class SerialContext(
    val serial: ArchiveMovie,
    val seasonIndex: Int,
    val episodeIndex: Int
)
