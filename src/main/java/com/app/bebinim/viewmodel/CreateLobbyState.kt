package com.app.bebinim.viewmodel

import com.app.beldetia.data.model.CreateLobbyData

/**
 * Result of a create or join request: Success carries the created lobby, JoinSuccess the server's
 * message, Error the text shown under the join row.
 */
sealed class CreateLobbyState {
    object Idle : CreateLobbyState()
    object Loading : CreateLobbyState()
    data class Success(val data: CreateLobbyData) : CreateLobbyState()
    /**
     * Any? because joinLobby returns a raw map and not an ApiResponse.
     */
    data class JoinSuccess(val message: Any?) : CreateLobbyState()
    data class Error(val message: String) : CreateLobbyState()
}
