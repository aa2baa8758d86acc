package com.app.bebinim.ui.screens

import android.app.Application
import android.content.ComponentName
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.app.bebinim.utils.TokenManager
import com.app.beldetia.data.api.RetrofitClient
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.Accounts
import stub.StubServer

// Shared by the music tests, which go through MainActivity into a music lobby.

/**
 * Before MainActivity starts: the stub running and empty, the user سارا stored as a login stores
 * her, and the returned service ready for the music lobby's bind.
 */
fun musicUserAndService(context: Context): MusicPlaybackService {
    // Start before reset: the stub's state outlives a test, so each setup empties what earlier
    // tests left.
    StubServer.start()
    StubServer.reset()
    RetrofitClient.init(context)
    val token = Accounts.register("سارا", "09120000001", "secret")
    runBlocking {
        // Token and user are stored, blocking, before the compose rule launches MainActivity, so
        // it opens signed in.
        TokenManager(context).saveToken(token)
        // The token was just issued and is not stale, so accountOf finds it and the !! holds.
        TokenManager(context).saveUser(Accounts.accountOf(token)!!.toUser())
    }
    return musicServiceForBind(context)
}

/** Robolectric answers a bind with no binder unless told one: the music lobby's bind gets this service's. */
fun musicServiceForBind(context: Context): MusicPlaybackService {
    val service = Robolectric.buildService(MusicPlaybackService::class.java).create().get()
    // Only an Application context passes this cast; any other Context throws ClassCastException.
    shadowOf(context as Application).setComponentNameAndServiceForBindService(
        ComponentName(context, MusicPlaybackService::class.java), service.onBind(null)
    )
    return service
}

fun ComposeTestRule.see(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Home -> a new music lobby -> the alias سارا. */
fun AndroidComposeTestRule<*, *>.enterNewMusicLobby() {
    onNodeWithText("ساخت یا ورود به لابی").performClick()
    onNodeWithText("ساخت لابی موزیک").performClick()
    see("نام نمایشی شما در این لابی")
    onNode(hasSetTextAction()).performTextInput("سارا")
    onNodeWithText("ورود به لابی").performClick()
}

/** Waits in real time while the app's main thread runs, for work on other threads: the player, the socket, signalling. */
fun ComposeTestRule.until(condition: () -> Boolean) {
    // The deadline is on the wall clock, because the awaited work runs off the main thread.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        Thread.sleep(50)
        // Lets main-thread work that those threads posted run before the condition is checked
        // again.
        waitForIdle()
    }
}

/** The tracks this device has played, newest first: the stub records each track the app sends. */
fun recentlyPlayed(): List<String> {
    val body = OkHttpClient().newCall(Request.Builder().url("${StubServer.url}/music/recent?deviceId=${RetrofitClient.deviceId}").build())
        .execute().body!!.string()
    // With no plays recorded, this gives an empty list.
    return JSONObject(body).getJSONArray("musics").let { list -> (0 until list.length()).map { list.getJSONObject(it).getString("id") } }
}
