/*
 * Holds profile fields; the defaults stand for data not yet loaded.
 */
package com.app.bebinim.ui.screens

data class UserInfo(
    val username: String = "",
    val name: String? = null,
    val email: String? = null
)
