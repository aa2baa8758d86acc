/*
 * Drives the archive dialog through MainActivity. setUp stores a user, has a second member host a
 * lobby and joins it, and each test opens the archive from the lobby and acts on its list. Picks
 * are then checked on both sides: the second client must receive the chosen video's URL, and the
 * app's ExoPlayer must load it. shown waits until exactly the named titles, out of the three, are
 * on screen, so it checks a filter both ways. tearDown closes the activity, the second client and
 * the app's WebSocketManager singleton, so the next test starts with no open connection.
 */
package com.app.bebinim.ui.components

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.MainActivity
import com.app.bebinim.ui.screens.hasLoaded
import com.app.bebinim.ui.screens.launchAndJoin
import com.app.bebinim.ui.screens.lobbyWithAli
import com.app.bebinim.ui.screens.player
import com.app.bebinim.ui.screens.storedUserWithGuideSeen
import com.app.beldetia.data.websocket.WebSocketManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stub.LobbyClient
import stub.StubServer

/**
 * The movie archive's jobs through MainActivity against the stub: the app joins a lobby that a second member
 * (LobbyClient) hosts and opens the archive from the lobby's mode row. Every archive video is the
 * stub's 100 s placeholder, told apart by its query.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class ArchiveMoviesDialogTest {
    /**
     * The empty rule lets setUp launch MainActivity itself through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var other: LobbyClient
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun setUp() {
        // This must run before the launch, since it resets the server and stores the token the
        // activity reads at start.
        storedUserWithGuideSeen(context)
        val (code, ali) = lobbyWithAli()
        other = ali
        // launchAndJoin stores an alias for this code before launching, then goes from Home to the
        // lobby by typing the code.
        scenario = compose.launchAndJoin(context, code)
    }

    @After
    fun tearDown() {
        scenario.close()
        other.close()
        // The socket manager is a process-wide singleton, so leaving it connected would carry into
        // the next test.
        WebSocketManager.getInstance().disconnect()
    }

    /**
     * Polls the condition for up to 10 s and fails the test if it never holds.
     */
    private fun until(condition: () -> Boolean) = compose.waitUntil(10_000, condition)

    /**
     * A zero-match query returns an empty list here, where onNodeWithText would fail.
     */
    private fun exists(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun openArchive() {
        compose.onNodeWithText("آرشیو").performClick()
        // Opening is complete only once all three titles are listed.
        shown("سفر به ماه", "خانه دوست", "روزهای بارانی")
    }

    private fun shown(vararg names: String) = until {
        // For example, shown("سفر به ماه") passes only while that title is present and the other
        // two are absent.
        listOf("سفر به ماه", "خانه دوست", "روزهای بارانی").all { exists(it) == (it in names) }
    }

    /**
     * A larger top means lower on screen, in root coordinates.
     */
    private fun top(name: String) = compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top


    /** The second member gets the video the lobby now plays, and the app's player loads it. */
    private fun lobbyPlays(id: String) {
        // Every archive item is served as the same file, with only the id query differing, for
        // example "a2" for a movie or "a3s2e2" for a serial's episode.
        val url = StubServer.url + "/media/video/archive.mp4?id=$id"
        // await blocks until the second client receives an archive_movie message whose url equals
        // this one.
        other.await("archive_movie") { it.getString("url") == url }
        until { scenario.hasLoaded(url) }
        // Picking an item closes the dialog.
        compose.onNodeWithText("آرشیو فیلم و سریال").assertDoesNotExist()
    }

    /** The player near its end, and one check of its position. */
    private fun nearTheEnd() {
        // This leaves 5 s of the 100 s placeholder.
        scenario.player().seekTo(95_000)
        // The test's main clock only moves when advanced, so this lets 1.1 s of frames pass.
        compose.mainClock.advanceTimeBy(1_100)
    }

    @Test
    fun searchFilterCategorySortAndNoResults() {
        openArchive()
        compose.onNode(hasSetTextAction()).performTextInput("سفر")
        shown("سفر به ماه")
        // The clickable node inside the text field clears the search, which brings back all three
        // titles.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasSetTextAction())).performClick()
        shown("سفر به ماه", "خانه دوست", "روزهای بارانی")

        compose.onNodeWithText("سریال").performClick()
        shown("روزهای بارانی")
        compose.onNodeWithText("فیلم").performClick()
        shown("سفر به ماه", "خانه دوست")
        // The type filter is reset to all so the category step starts from the full list.
        compose.onNodeWithText("همه").performClick()

        compose.onNodeWithText("همه دسته\u200cها").performClick()
        compose.onNodeWithText("علمی تخیلی").performClick()
        shown("سفر به ماه")
        // Clicking the chosen category's label and then the all-categories item clears the
        // category filter.
        compose.onNodeWithText("علمی تخیلی").performClick()
        compose.onNodeWithText("همه دسته\u200cها").performClick()
        shown("سفر به ماه", "خانه دوست", "روزهای بارانی")

        assertTrue(top("روزهای بارانی") > top("سفر به ماه"))
        compose.onNodeWithText("برترین\u200cها").performClick()
        // Waits for the re-sort to lay out before bounds are read.
        compose.waitForIdle()
        assertTrue(top("سفر به ماه") > top("روزهای بارانی"))
        // After sorting, the serial and one movie share a top edge, so they sit in the same row.
        assertTrue(top("خانه دوست") == top("روزهای بارانی"))

        // No title matches this query, so the empty-result text appears.
        compose.onNode(hasSetTextAction()).performTextInput("zzz")
        until { exists("فیلمی یافت نشد") }
    }

    @Test
    fun pickAMovieTheLobbyPlaysIt() {
        openArchive()
        compose.onNodeWithText("خانه دوست").performClick()
        lobbyPlays("a2")
    }

    @Test
    fun serialSeasonBackCloseThenAnEpisodePlays() {
        openArchive()
        compose.onNodeWithText("روزهای بارانی").performClick()
        // Opening a serial shows its episodes.
        compose.onNodeWithText("باران اول").assertExists()
        // Back returns to the list, while close dismisses the whole dialog.
        compose.onNodeWithContentDescription("برگشت").performClick()
        shown("سفر به ماه", "خانه دوست", "روزهای بارانی")
        compose.onNodeWithContentDescription("بستن").performClick()
        compose.onNodeWithText("آرشیو فیلم و سریال").assertDoesNotExist()

        openArchive()
        compose.onNodeWithText("روزهای بارانی").performClick()
        compose.onNodeWithText("فصل 2").performClick()
        compose.onNodeWithText("آفتاب دوم").performClick()
        // Before the video URL arrives, the second member is told which serial is loading, by its
        // name.
        assertEquals("روزهای بارانی", other.await("archive_loading").getString("name"))
        lobbyPlays("a3s2e2")
    }

    @Test
    fun nextEpisodeCardCrossesSeasonsPlaysAndDismisses() {
        openArchive()
        compose.onNodeWithText("روزهای بارانی").performClick()
        compose.onNodeWithText("باران دوم").performClick()
        // Starting from season 1's second episode, the next episode lies in season 2.
        lobbyPlays("a3s1e2")
        compose.onNodeWithTag("lobby_player").performClick() // fullscreen, where the card is shown
        compose.mainClock.advanceTimeBy(1_100)
        // No card is shown at the start of an episode.
        compose.onNodeWithText("قسمت بعدی").assertDoesNotExist()
        nearTheEnd()
        until { exists("فصل دوم - آفتاب اول") }
        compose.onNodeWithText("پخش").performClick()
        // Playing from the card loads season 2's first episode, and the card goes away.
        lobbyPlays("a3s2e1")
        compose.onNodeWithText("قسمت بعدی").assertDoesNotExist()

        nearTheEnd()
        until { exists("فصل دوم - آفتاب دوم") }
        compose.onNodeWithContentDescription("بستن").performClick()
        nearTheEnd()
        // After the card is closed, reaching the end again does not bring it back for that
        // episode.
        compose.onNodeWithText("قسمت بعدی").assertDoesNotExist()
    }

    @Test
    fun aMovieAfterAnEpisodeOffersNoNextEpisode() {
        openArchive()
        compose.onNodeWithText("روزهای بارانی").performClick()
        compose.onNodeWithText("باران اول").performClick()
        lobbyPlays("a3s1e1")
        openArchive()
        compose.onNodeWithText("سفر به ماه").performClick()
        lobbyPlays("a1")
        compose.onNodeWithTag("lobby_player").performClick()
        nearTheEnd()
        // After a movie replaces an episode, no next-episode card is offered near the movie's end.
        compose.onNodeWithText("قسمت بعدی").assertDoesNotExist()
    }
}
