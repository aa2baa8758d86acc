package com.app.bebinim.ui.screens

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.MainActivity
import com.app.beldetia.data.websocket.WebSocketManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.Accounts
import stub.LobbyClient
import stub.Lobbies
import stub.Media
import stub.StubServer

/**
 * The music lobby's jobs through MainActivity against the stub: the user creates a music lobby
 * from Home and a second member (LobbyClient) joins it. Robolectric hands the app's bind the
 * binder of a MusicPlaybackService built here. A tall screen keeps the archive's sections composed;
 * it stays 320dp wide for the alias dialog (see LobbyScreenTest).
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h4000dp")
class MusicLobbyTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var service: MusicPlaybackService
    private lateinit var other: LobbyClient
    private lateinit var code: String

    /**
     * Order 0 runs before the compose rule at order 1, so login and bind setup exist before
     * MainActivity launches.
     */
    @get:Rule(order = 0)
    val loggedIn = object : ExternalResource() {
        override fun before() {
            service = musicUserAndService(context)
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        other.close()
        // The socket manager is a single instance, so it is disconnected here to keep a connection
        // from carrying into the next test.
        WebSocketManager.getInstance().disconnect()
    }

    /** A new music lobby, which علی joins. */
    private fun enter() {
        compose.enterNewMusicLobby()
        // After reset the stub holds only this lobby; single() throws if there is none or more
        // than one.
        code = Lobbies.lobbies.keys.single()
        // Waits for join-success so that messages the test sends later reach a member already in
        // the lobby.
        other = LobbyClient(Accounts.register("علی", "09120000002", "secret")).apply { join(code); await("join-success") }
    }

    private fun see(text: String) = compose.see(text)

    private fun until(condition: () -> Boolean) = compose.until(condition)

    /** Picks [track] from [artist]'s tracks in the archive: the queue is the artist's tracks m3, m6, m9. */
    private fun pick(track: String, artist: String = "سارا مهر") {
        compose.onNodeWithText("آرشیو موزیک").performClick()
        see(artist)
        // The artist's name can sit on several nodes; the first is clicked.
        compose.onAllNodesWithText(artist)[0].performClick()
        see(track)
        compose.onNodeWithText(track).performClick()
    }

    /** The tracks sent to the lobby, in order. */
    private fun sent() = other.received.filter { it.optString("type") == "music" }.map { it.getString("musicId") }

    /**
     * The newest posted notification, or null before any is posted.
     */
    private fun notification(): Notification? =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull()

    /**
     * A large icon is required too, so this holds only once the cover is set.
     */
    private fun Notification.shows(title: String, artist: String) =
        extras.getString(Notification.EXTRA_TITLE) == title && extras.getString(Notification.EXTRA_TEXT) == artist &&
            extras.get(Notification.EXTRA_LARGE_ICON) != null

    @Test
    fun pickedTrackPlaysForEveryMemberWithTitleArtistAndCover() {
        enter()
        pick("آواز کوهستان")
        val music = other.await("music")
        assertEquals(listOf("آواز کوهستان", "سارا مهر", "m9"), listOf("name", "artist", "musicId").map(music::getString))
        assertEquals("${StubServer.url}/media/covers/m9.png", music.getString("coverImage"))
        // Media.served lists the paths fetched from the stub, so this shows that the player loaded
        // the file.
        until { "/media/music/m9.wav" in Media.served }
        compose.onNodeWithText("آواز کوهستان").assertExists()
        compose.onNodeWithText("سارا مهر").assertExists()
        until { compose.onAllNodes(hasContentDescription("کاور")).fetchSemanticsNodes().isNotEmpty() }
        until { notification()?.shows("آواز کوهستان", "سارا مهر") == true }
        // The stub counts the pick as a play of this device.
        assertEquals(listOf("m9"), recentlyPlayed())

        // The other member's pick plays here.
        other.send("music", "audioUrl" to "${StubServer.url}/media/music/m1.wav", "name" to "شب‌های روشن", "artist" to "آرمان نیک",
            "coverImage" to "${StubServer.url}/media/covers/m1.png", "duration" to 214, "musicId" to "m1")
        see("شب‌های روشن")
        until { "/media/music/m1.wav" in Media.served && notification()?.shows("شب‌های روشن", "آرمان نیک") == true }
    }

    @Test
    fun queueAndPlayPauseFromTheScreenAndTheNotification() {
        enter()
        pick("کوچه‌باغ")
        // At each track's end the next one starts and is sent to the lobby, up to the queue's end.
        until { sent() == listOf("m3", "m6", "m9") }
        // m9 ends the queue m3, m6, m9, so next is disabled and previous is enabled.
        compose.onNodeWithContentDescription("بعدی").assertIsNotEnabled()
        compose.onNodeWithContentDescription("قبلی").assertIsEnabled().performClick()
        until { sent().size >= 4 }
        // Previous from m9 sends m6 as the fourth track. The queue then plays on to m9 again,
        // which the next wait expects.
        assertEquals("m6", sent()[3])
        until { sent().last() == "m9" && notification()?.shows("آواز کوهستان", "سارا مهر") == true }

        // The notification's previous and next, called in one go so no track ends between them.
        val before = sent().size
        // Maps each action's title to its saved intent, so the test can hand the intents straight
        // to onStartCommand.
        val actions = notification()!!.actions.associate { it.title.toString() to shadowOf(it.actionIntent).savedIntent }
        // From m9, previous gives m6, previous again gives m3, and next gives m6. The startIds 1
        // to 3 keep the calls distinct.
        compose.runOnUiThread {
            service.onStartCommand(actions["قبلی"], 0, 1)
            service.onStartCommand(actions["قبلی"], 0, 2)
            service.onStartCommand(actions["بعدی"], 0, 3)
        }
        until { sent().size >= before + 3 }
        assertEquals(listOf("m6", "m3", "m6"), sent().drop(before).take(3))

        // Play/pause is shared both ways (at the queue's end, where no next track starts).
        until { sent().last() == "m9" }
        // Pausing sends a sync with isPlaying false to the other member.
        compose.onNodeWithContentDescription("توقف").performClick()
        other.await("sync") { !it.getBoolean("isPlaying") }
        compose.onNodeWithContentDescription("پخش").assertExists()
        // A remote sync with isPlaying true must turn the button back to pause.
        other.send("sync", "currentTime" to 0.0, "isPlaying" to true)
        until { compose.onAllNodes(hasContentDescription("توقف")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun radioStationSwitchesTheLobby() {
        enter()
        compose.onNodeWithText("رادیو").performClick()
        compose.onNodeWithText("رادیو نغمه").performClick()
        // The radio_mode message carries the station's stream URL for the other members.
        assertEquals("${StubServer.url}/media/radio/naghmeh.wav", other.await("radio_mode").getString("url"))
        until { "/media/radio/naghmeh.wav" in Media.served }
        see("موسیقی پاپ")
        compose.onNodeWithText("رادیو نغمه").assertExists()
    }

    @Test
    fun usersSheetBadgeAndExitToHome() {
        enter()
        // The member badge counts سارا and علی.
        see("2")
        compose.onNodeWithContentDescription("משתמשים").performClick()
        listOf("سارا", "علی", "👑 میزبان").forEach { see(it) }
        compose.onNodeWithText("بستن").performClick()
        other.close()
        // Once علی disconnects, the badge drops to 1.
        see("1")
        compose.onNodeWithText("יציאה מהחדר").performClick()
        see("ساخت یا ورود به لابی")
        // Leaving the lobby must empty its members in the stub.
        compose.waitUntil(5_000) { Lobbies.memberIds(code) == emptyList<String>() }
    }
}
