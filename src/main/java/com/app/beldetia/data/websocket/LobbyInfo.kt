/*
 * Holds a lobby code plus its type, which defaults to "movie" when none is given.
 */
package com.app.beldetia.data.websocket

data class LobbyInfo(
    val code: String,
    val lobbyType: String = "movie"
)
