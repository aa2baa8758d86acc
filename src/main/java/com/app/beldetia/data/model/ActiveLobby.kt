/*
 * Gson model of one lobby entry, where every field has a default for absent keys.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

/**
 * lobbyType falls back to "movie", and the "creater" key keeps that spelling.
 */
data class ActiveLobby(
    @SerializedName("code") val code: String = "",
    @SerializedName("is_owner") val isOwner: Boolean = false,
    @SerializedName("userplan") val userPlan: String? = null,
    @SerializedName("lobbyType") val lobbyType: String = "movie",
    @SerializedName("users") val users: List<LobbyUserInfo> = emptyList(),
    @SerializedName("creater") val creater: String? = null
)
