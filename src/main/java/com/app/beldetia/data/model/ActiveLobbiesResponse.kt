/*
 * Gson model for the "lobbies" array, which defaults to an empty list.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

data class ActiveLobbiesResponse(
    @SerializedName("lobbies") val lobbies: List<ActiveLobby> = emptyList()
)
