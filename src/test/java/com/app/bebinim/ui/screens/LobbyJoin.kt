package com.app.bebinim.ui.screens

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import com.app.bebinim.MainActivity
import com.app.bebinim.utils.TokenManager
import com.app.beldetia.ui.components.markLobbyGuideSeen
import kotlinx.coroutines.runBlocking
import stub.Accounts
import stub.Lobbies
import stub.LobbyClient
import stub.StubServer

// Shared by the movie lobby tests, which join a lobby by its code through MainActivity.

/** Before MainActivity starts: the stub running and empty, the user سارا's token stored, the lobby guide seen. */
fun storedUserWithGuideSeen(context: Context): String {
    StubServer.start()
    StubServer.reset()
    val token = Accounts.register("سارا", "09120000001", "secret")
    runBlocking { TokenManager(context).saveToken(token) }
    markLobbyGuideSeen(context)
    return token
}

/** Home -> create or join -> the lobby's code -> connect, until the lobby shows. */
fun ComposeTestRule.joinByCode(code: String) {
    onNodeWithText("ساخت یا ورود به لابی").performClick()
    onNode(hasSetTextAction()).performTextInput(code)
    onNodeWithContentDescription("اتصال").performClick()
    // This matches the lobby title exactly, not as a substring, so another lobby's title cannot
    // satisfy the wait.
    waitUntil(10_000) { onAllNodes(hasText("لابی $code")).fetchSemanticsNodes().isNotEmpty() }
}

/** A lobby of [type] that علی's client has joined; [hostToken]'s account hosts it, else علی's. */
fun lobbyWithAli(hostToken: String? = null, type: String = "movie"): Pair<String, LobbyClient> {
    val aliToken = Accounts.register("علی", "09120000002", "secret")
    // With no hostToken, the second account both hosts the lobby and is its only member.
    val code = Lobbies.create(hostToken ?: aliToken, type)
    // This waits for join-success, so the lobby already has its second member before the app
    // joins.
    return code to LobbyClient(aliToken).apply { join(code); await("join-success") }
}

/** Stores [alias] (with [icon]) for [code] unless it is null, then launches MainActivity and joins [code] by its code. */
fun ComposeTestRule.launchAndJoin(context: Context, code: String, alias: String? = "سارا", icon: String? = null): ActivityScenario<MainActivity> {
    // The alias and icon are keyed by lobby code. commit() writes them before MainActivity reads
    // them; apply here is Kotlin's scope function, not SharedPreferences.apply.
    if (alias != null) context.getSharedPreferences("lobby_prefs", Context.MODE_PRIVATE).edit()
        .putString("lobby_alias_$code", alias).apply { icon?.let { putString("lobby_icon_$code", it) } }.commit()
    return ActivityScenario.launch(MainActivity::class.java).also { joinByCode(code) }
}

/** [root] and every view under it. */
fun viewsUnder(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { viewsUnder(g.getChildAt(it)) } } ?: emptyList())

/** The first [T] in the activity's window. */
inline fun <reified T : View> ActivityScenario<MainActivity>.view(): T {
    var found: T? = null
    // onActivity runs on the main thread and returns only after the block, so found is set on
    // return. first() throws if the window holds no view of type T.
    onActivity { found = viewsUnder(it.window.decorView).filterIsInstance<T>().first() }
    return found!!
}

/**
 * This assumes the lobby's PlayerView holds an ExoPlayer; any other player fails the cast.
 */
fun ActivityScenario<MainActivity>.player() = view<PlayerView>().player as ExoPlayer

/** Whether the lobby's player has [url] loaded and ready. */
fun ActivityScenario<MainActivity>.hasLoaded(url: String) =
    player().currentMediaItem?.localConfiguration?.uri.toString() == url && player().playbackState == Player.STATE_READY
