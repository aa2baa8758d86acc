/*
 * Pairs a ready count with a total count; nothing checks that ready stays within total.
 */
package com.app.beldetia.data.websocket

data class ReadyStatus(
    val readyCount: Int,
    val totalCount: Int
)
