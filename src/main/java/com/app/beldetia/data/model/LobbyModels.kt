package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

/**
 * Lobby token for the WebSocket join; code is the lobby's invite code.
 */
data class LobbyTokenResponse(
    @SerializedName("token") val token: String?,
    @SerializedName("code") val code: String?
)

/**
 * Body of the create-lobby-token call; lobby_type is "movie" or "music".
 */
data class CreateLobbyRequest(
    @SerializedName("lobby_type") val lobby_type: String
)

/**
 * Body of the join-lobby-token call.
 */
data class JoinLobbyRequest(
    @SerializedName("lobby_code") val lobbyCode: String
)

/**
 * One member of an active lobby.
 */
data class LobbyUserInfo(
    @SerializedName("userId") val userId: String = "",
    @SerializedName("username") val username: String? = null
)

/**
 * Data of the create-lobby call: the lobby token for the WebSocket and the invite code.
 */
data class CreateLobbyData(
    @SerializedName("lobbyToken") val lobbyToken: String,
    @SerializedName("code") val code: String
)

/**
 * Data of the TURN credentials call.
 */
data class TurnCredentials(
    @SerializedName("iceServers") val iceServers: List<IceServerDto>?
)

/**
 * One ICE server entry; username and credential are absent for plain STUN servers.
 */
data class IceServerDto(
    @SerializedName("urls") val urls: List<String>,
    @SerializedName("username") val username: String?,
    @SerializedName("credential") val credential: String?
)
