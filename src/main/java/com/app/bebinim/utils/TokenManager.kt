package com.app.bebinim.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.beldetia.data.model.User
import com.app.beldetia.util.UserPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The auth token and the user's names, kept in UserPreferences' file. Each flow emits the stored
 * value, then every change, until its collector stops.
 */
class TokenManager(context: Context) {
    private val prefs = UserPreferences.prefs(context)

    // Its JVM getter is renamed so that it does not clash with getToken().
    @get:JvmName("tokenFlow")
    val token: Flow<String?> = valueOf(UserPreferences.KEY_AUTH_TOKEN)

    /**
     * Returns the same flow as token.
     */
    fun getToken(): Flow<String?> = token

    /**
     * apply writes to disk in the background. Listeners and new reads see the value as soon as
     * this returns.
     */
    suspend fun saveToken(token: String) {
        prefs.edit().putString(UserPreferences.KEY_AUTH_TOKEN, token).apply()
    }

    /**
     * Stores the logged-in user; the id and email also go out as request headers.
     */
    suspend fun saveUser(user: User) {
        // All four keys go in one edit. putString with a null value removes that key, so a user
        // without a name clears the stored one.
        prefs.edit()
            .putString(UserPreferences.KEY_USER_ID, user.id)
            .putString(UserPreferences.KEY_USER_EMAIL, user.email)
            .putString(UserPreferences.KEY_USERNAME, user.username)
            .putString(UserPreferences.KEY_NAME, user.name)
            .apply()
    }

    fun getUsername(): Flow<String?> = valueOf(UserPreferences.KEY_USERNAME)

    fun getName(): Flow<String?> = valueOf(UserPreferences.KEY_NAME)

    fun getEmail(): Flow<String?> = valueOf(UserPreferences.KEY_USER_EMAIL)

    /**
     * Logout: forgets the token, the user and the last lobby.
     */
    suspend fun clear() {
        // This removes every key in the UserPreferences file, not only the ones this class writes.
        prefs.edit().clear().apply()
    }

    /**
     * The listener is registered before the first read. A change between the two is caught, and
     * distinctUntilChanged drops the duplicate it may cause.
     */
    private fun valueOf(key: String): Flow<String?> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, changed ->
            // changed is null when the whole file was cleared
            if (changed == key || changed == null) trySend(p.getString(key, null))
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        send(prefs.getString(key, null))
        // Unregistering on close stops the prefs from holding the listener after the collector
        // stops.
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }.distinctUntilChanged()
}
