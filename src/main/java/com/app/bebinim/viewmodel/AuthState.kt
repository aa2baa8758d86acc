package com.app.bebinim.viewmodel

/**
 * What the login and register screens show: Idle until a request starts, Loading while it runs,
 * OtpSent after a one-time code went out, Success once a token is stored, Error with the server's
 * message otherwise.
 */
sealed class AuthState {
    /**
     * Idle is also the state after resetState.
     */
    object Idle : AuthState()
    object Loading : AuthState()
    /**
     * message is shown to the user as sent by the server, or the default text.
     */
    data class OtpSent(val message: String) : AuthState()
    object Success : AuthState()
    data class Error(val message: String) : AuthState()
}
