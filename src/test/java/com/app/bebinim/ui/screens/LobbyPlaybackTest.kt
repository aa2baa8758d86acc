/*
 * Checks the movie lobby's playback features from both sides. The app's outgoing messages are read
 * from the second member's LobbyClient, and what it applies from that client's messages is read
 * from the real PlayerView, ExoPlayer and WebView and from Robolectric shadows. setUp resets the
 * server with a stored user, creates a lobby the second member has joined and given an alias, then
 * launches MainActivity into it; tearDown closes the activity, the client and the socket
 * singleton. until polls for up to 10 s, and loaded waits until hasLoaded sees the URL as the
 * current item with the player ready.
 */
package com.app.bebinim.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.media3.common.C
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.MainActivity
import com.app.beldetia.data.websocket.WebSocketManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stub.Accounts
import stub.Catalog
import stub.Lobbies
import stub.LobbyClient
import stub.StubServer

/**
 * Playback in the movie lobby, through MainActivity against the stub, with a second
 * member ([LobbyClient]). The player loads the stub's placeholder video for real; Robolectric has no
 * codecs, so its tracks are listed but not rendered, and its clock runs with the test's frames.
 */
@RunWith(AndroidJUnit4::class)
class LobbyPlaybackTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var token: String
    private lateinit var code: String
    private lateinit var other: LobbyClient
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Read on each use, so it takes the server's URL after StubServer.start in setUp.
     */
    private val video get() = StubServer.url + "/media/video/sample.mp4"

    @Before
    fun setUp() {
        token = storedUserWithGuideSeen(context)
        // Clearing the log leaves only this test's lines for the ShadowLog check on the ready
        // timeout.
        ShadowLog.clear()
        lobbyWithAli().let { (lobbyCode, ali) -> code = lobbyCode; other = ali }
        // The alias gives the second member a display name in the members list.
        other.send("alias", "displayName" to "علی")
        scenario = compose.launchAndJoin(context, code)
    }

    @After
    fun tearDown() {
        scenario.close()
        other.close()
        WebSocketManager.getInstance().disconnect()
    }

    private fun until(condition: () -> Boolean) = compose.waitUntil(10_000, condition)

    private fun loaded(url: String) = until { scenario.hasLoaded(url) }

    /** Answers the GetContent request the app just made with [file], as the system picker would. */
    private fun pick(file: File) = scenario.onActivity {
        // The intent the app started for a result must be a GET_CONTENT request, and the file's
        // URI goes back to it as the result data.
        val request = shadowOf(it).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun localCopy(name: String, of: String) =
        File(context.cacheDir, name).apply { Catalog.file.resolveSibling("media/video/$of").copyTo(this, overwrite = true) }

    @Test
    fun linkIsSentLoadedAndShownInTheField() {
        compose.onNodeWithText("لینک ویدیو را وارد کنید").performTextInput(video)
        compose.onNodeWithText("پخش").performClick()
        // Typed links are sent to the other member.
        other.await("video_link") { it.getString("url") == video }
        loaded(video)

        val next = "$video?part=2"
        other.send("video_link", "url" to next)
        loaded(next)
        // A link from the other member is loaded and also replaces the text in the link field.
        compose.onNode(hasSetTextAction() and hasText(next)).assertExists()
    }

    @Test
    fun playPauseAndSeekAreSentAndTheOtherMembersAreApplied() {
        other.send("video_link", "url" to video)
        loaded(video)
        // This is media3's own play/pause button inside PlayerView.
        val playPause = scenario.view<PlayerView>().findViewById<View>(androidx.media3.ui.R.id.exo_play_pause)!!
        playPause.performClick()
        other.await("sync") { it.getBoolean("isPlaying") }
        Thread.sleep(1100) // one state a second
        playPause.performClick()
        other.await("sync") { !it.getBoolean("isPlaying") }
        scenario.player().seekTo(10_000)
        // Positions are sent in seconds as a double: a seek to 10 000 ms arrives as 10.0.
        other.await("sync") { it.getDouble("currentTime") == 10.0 }

        other.send("sync", "currentTime" to 20.0, "isPlaying" to true)
        // A remote sync both starts playback and moves the position to at least 20 s.
        until { scenario.player().playWhenReady && scenario.player().currentPosition >= 20_000 }
        Thread.sleep(1100) // the player applies one sync a second
        other.send("sync", "currentTime" to 20.0, "isPlaying" to false)
        until { !scenario.player().playWhenReady }
        // Another second passes, so the local click below falls outside the last applied sync's
        // second.
        Thread.sleep(1100)
        playPause.performClick() // still sent after the other member's play and pause
        other.await("sync") { it.getBoolean("isPlaying") && it.getDouble("currentTime") >= 20.0 }
    }

    @Test
    fun readyWaitGivesUpAfterItsTimeoutAndARadioStartsByItself() {
        other.send("video_link", "url" to video)
        loaded(video)
        // One of the two members is ready, so allReady is false and the app waits.
        other.await("ready_status") { it.getInt("readyCount") == 1 && !it.getBoolean("allReady") }
        // Advancing the main clock 3.1 s runs past the ready wait, which is then reported in the
        // log.
        compose.mainClock.advanceTimeBy(3_100)
        until { ShadowLog.getLogsForTag("LobbyScreen").any { it.msg == "⏱️ Timeout waiting for users, starting anyway" } }
        // After the timeout, playWhenReady is still false.
        assertTrue(!scenario.player().playWhenReady)

        val radio = "$video?radio=1"
        other.send("video_link", "url" to radio)
        loaded(radio)
        // A link carrying radio=1 starts playing by itself, without the ready wait.
        until { scenario.player().isPlaying }
    }

    @Test
    fun sharedFileModeAsksTheOthersForTheSameFile() {
        other.send("shared_file", "code" to code, "fileName" to "film.mp4")
        // The other member's shared file is shown by its name, along with a request to pick the
        // same file.
        until { compose.onAllNodes(hasText("film.mp4")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("لطفاً فایلی با همین نام (یا مشابه) را از گوشی خود انتخاب کنید تا پخش همزمان با سایرین داشته باشید.").assertExists()
        // Only the button inside the dialog is clicked, not any other node with the same text.
        compose.onNode(hasText("انتخاب ویدیو") and hasAnyAncestor(isDialog())).performClick()
        val file = localCopy("film.mp4", "sample.mp4")
        pick(file)
        loaded(Uri.fromFile(file).toString())
        compose.onNodeWithText("✅ فایل شما آماده است").assertExists()
        compose.onNodeWithText("پخش همزمان با سایرین: film.mp4").assertExists()
        // By the end, the second client has received exactly one shared_file message.
        assertEquals(1, other.received.count { it.optString("type") == "shared_file" })
    }

    @Test
    fun pickingALocalVideoStartsSharedModeForEveryone() {
        compose.onNodeWithText("فایل مشترک").performClick()
        // Shared-file mode first shows a waiting state until a file is chosen.
        compose.onNodeWithText("⚠️ در انتظار انتخاب فایل").assertExists()
        compose.onNodeWithText("انتخاب ویدیو").performClick()
        val file = localCopy("trip.mp4", "sample.mp4")
        pick(file)
        // Picking a local file announces its name to the other members and loads it locally from
        // its file URI.
        other.await("shared_file") { it.getString("fileName") == "trip.mp4" }
        loaded(Uri.fromFile(file).toString())
    }

    @Test
    fun webPageModeShowsThePageAndRefusesAnEmptyLink() {
        compose.onNodeWithText("صفحه وب").performClick()
        compose.onNodeWithText("پخش").performClick()
        // An empty link is refused with a toast.
        assertEquals("لینک نمی\u200cتواند خالی باشد", ShadowToast.getTextOfLatestToast())
        val page = StubServer.url + "/page.html"
        compose.onNodeWithText("https://...").performTextInput(page)
        compose.onNodeWithText("پخش").performClick()
        other.await("webview_mode") { it.getString("url") == page }
        // runCatching keeps polling while no WebView exists yet, since view() throws until one is
        // found.
        until { runCatching { shadowOf(scenario.view<WebView>()).lastLoadedUrl == page }.getOrDefault(false) }
    }

    @Test
    fun tapEntersFullscreenShowsAndHidesTheControllerAndTheButtonLeaves() {
        compose.onNodeWithTag("lobby_player").performClick()
        compose.onNodeWithText("لابی $code").assertDoesNotExist()
        // The first tap hides the lobby title and sets the fullscreen system UI flag.
        scenario.onActivity { assertTrue(it.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0) }

        compose.onNodeWithTag("lobby_player").performClick()
        assertTrue(scenario.view<PlayerView>().isControllerFullyVisible)
        compose.mainClock.advanceTimeBy(3_100)
        // The controller shows on the second tap and hides once its timeout has passed on the
        // advanced clock.
        until { !scenario.view<PlayerView>().isControllerFullyVisible }

        compose.onNodeWithContentDescription("Exit Fullscreen").performClick()
        compose.onNodeWithText("لابی $code").assertExists()
        scenario.onActivity {
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, it.requestedOrientation)
            // Exiting fullscreen restores portrait orientation and visible system UI.
            assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, it.window.decorView.systemUiVisibility)
        }
    }

    @Test
    fun videoSettingsPickTracksLoadASubtitleAndStyleIt() {
        other.send("video_link", "url" to video)
        loaded(video)
        compose.onNodeWithContentDescription("تنظیمات ویدیو").performClick()
        compose.onNodeWithText("صدا en").performClick()
        val selector = scenario.player().trackSelector as DefaultTrackSelector
        // Choosing the en audio option leaves exactly one track override, whose format's language
        // is en.
        assertEquals("en", selector.parameters.overrides.values.single().mediaTrackGroup.getFormat(0).language)

        compose.onNodeWithText("📁 انتخاب فایل زیرنویس").performClick()
        val srt = localCopy("film.srt", "sample.srt")
        pick(srt)
        // The chosen subtitle is shared with the other member as the file's URI.
        other.await("subtitle") { it.getString("url") == Uri.fromFile(srt).toString() }
        until { compose.onAllNodes(hasText("فارسی")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("⛔ بدون زیرنویس").performClick()
        // The no-subtitle option disables the text track type, and choosing the loaded track
        // enables it again.
        assertTrue(C.TRACK_TYPE_TEXT in selector.parameters.disabledTrackTypes)
        compose.onNodeWithText("فارسی").performClick()
        assertTrue(C.TRACK_TYPE_TEXT !in selector.parameters.disabledTrackTypes)

        // The swatch after white is yellow; a chosen swatch is named by its tick.
        val swatches = compose.onAllNodes(hasClickAction())
        val white = swatches.fetchSemanticsNodes()
            .indexOfFirst { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("سفید") == true }
        swatches[white + 1].performScrollTo().performClick()
        compose.onNodeWithContentDescription("زرد").assertExists()
        compose.onNodeWithText("بزرگ").performScrollTo().performClick()
        compose.waitForIdle()
        val subtitles = scenario.view<SubtitleView>()
        // SubtitleView's style and text size are read from its private fields by reflection.
        fun field(name: String) = SubtitleView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(subtitles)
        assertEquals(android.graphics.Color.YELLOW, (field("style") as CaptionStyleCompat).foregroundColor)
        // The large size option sets 24 sp, converted to pixels with this context's display
        // metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, context.resources.displayMetrics), field("defaultTextSize"))
    }

    @Test
    fun videoPlayerScreenShowsTheMembersAndBackReturns() {
        // This opens the separate video player screen, whose users list shows both members.
        compose.onNodeWithContentDescription("پخش‌کننده").performClick()
        compose.onNodeWithContentDescription("Users List").performClick()
        until { compose.onAllNodes(hasText("علی")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("سارا").assertExists()
        // The users button's badge counts 2 members.
        compose.onNodeWithContentDescription("Users List").assert(hasText("2"))
        compose.onNodeWithContentDescription("Back").performClick()
        until { compose.onAllNodes(hasText("لابی $code")).fetchSemanticsNodes().isNotEmpty() }
        // Going back from that screen keeps this user in the lobby.
        assertTrue(Accounts.accountOf(token)!!.id in Lobbies.memberIds(code)!!)
    }
}
