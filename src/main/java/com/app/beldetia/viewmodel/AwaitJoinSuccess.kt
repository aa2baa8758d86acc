package com.app.beldetia.viewmodel

import com.app.bebinim.viewmodel.LobbyViewModel
import kotlinx.coroutines.delay

/**
* Suspend until joinSuccess has a value, polling every 100ms
*/
suspend fun LobbyViewModel.awaitJoinSuccess(): Boolean {
    // Has no timeout of its own; callers must bound it, as createLobbyWithToken does with
    // withTimeoutOrNull.
    while (joinSuccess.value == null) {
        delay(100)
    }
    return true
}
