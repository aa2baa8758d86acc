package com.app.beldetia.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The stored session in one preferences file: the auth token (the one TokenManager reads too),
 * the user's id, email and names, and the last lobby for backend restore.
 */
object UserPreferences {
    private const val PREFS_NAME = "user_prefs"
    internal const val KEY_AUTH_TOKEN = "auth_token"
    internal const val KEY_USER_ID = "user_id"
    internal const val KEY_USER_EMAIL = "user_email"
    internal const val KEY_USERNAME = "username"
    internal const val KEY_NAME = "name"
    private const val KEY_LOBBY_CODE = "lobby_code"
    private const val KEY_LOBBY_TOKEN = "lobby_token"

    /**
     * MODE_PRIVATE limits the file to this app; every accessor opens the same file through
     * PREFS_NAME.
     */
    internal fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveAuthToken(context: Context, token: String) {
        // apply writes to disk asynchronously; later reads in this process see the new value at
        // once.
        prefs(context).edit().putString(KEY_AUTH_TOKEN, token).apply()
    }

    fun saveLobbyInfo(context: Context, lobbyCode: String, token: String) {
        // Code and token go in one edit, so they are applied together.
        prefs(context).edit().putString(KEY_LOBBY_CODE, lobbyCode).putString(KEY_LOBBY_TOKEN, token).apply()
    }

    fun getUserEmail(context: Context): String? = prefs(context).getString(KEY_USER_EMAIL, null)

    fun getUserId(context: Context): String? = prefs(context).getString(KEY_USER_ID, null)
}
