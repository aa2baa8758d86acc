/*
 * Only Error carries data; Connected and Disconnected are singletons, so they can be matched by
 * identity.
 */
package com.app.beldetia.data.websocket

sealed class ConnectionState {
    object Connected : ConnectionState()
    object Disconnected : ConnectionState()
    data class Error(val message: String) : ConnectionState()
}
