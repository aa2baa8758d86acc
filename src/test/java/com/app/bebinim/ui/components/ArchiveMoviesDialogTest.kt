package com.app.bebinim.ui.components

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.ui.screens.NextEpisodeSuggestionCard
import com.app.bebinim.utils.TokenManager
import com.app.bebinim.viewmodel.LobbyViewModel
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.websocket.WebSocketManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stub.Accounts
import stub.LobbyClient
import stub.Lobbies
import stub.StubServer

/**
 * Issue 6's jobs against the stub: the user hosts a lobby that a second member (LobbyClient) has
 * joined. LobbyScreen does not exist yet, so [open] hosts the dialog and the next-episode card with
 * a real LobbyViewModel the way the lobby is to wire them.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class ArchiveMoviesDialogTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var code: String
    private lateinit var other: LobbyClient
    private lateinit var vm: LobbyViewModel

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.reset()
        RetrofitClient.init(context)
        val token = Accounts.register("سارا", "09120000001", "secret")
        runBlocking { TokenManager(context).saveToken(token) }
        code = Lobbies.create(token)
        WebSocketManager.getInstance().joinWithLobbyCode(code)
        runBlocking { withTimeout(5000) { WebSocketManager.getInstance().joinSuccess.first { it == code } } }
        other = LobbyClient(Accounts.register("علی", "09120000002", "secret")).apply { join(code); await("join-success") }
        vm = LobbyViewModel()
    }

    @After
    fun tearDown() {
        other.close()
        WebSocketManager.getInstance().disconnect()
    }

    private fun open(dialog: Boolean = true) {
        compose.setContent {
            var show by remember { mutableStateOf(dialog) }
            if (show) ArchiveMoviesDialog(
                vm.archiveMovies.collectAsState().value, vm.archiveMoviesLoading.collectAsState().value,
                vm.archiveCategories.collectAsState().value, vm.serialContext.collectAsState().value,
                onDismiss = { show = false },
                onSearch = { vm.loadArchiveMovies(it) },
                onMovieSelect = { vm.selectArchiveMovie(it, code) },
                onSerialEpisodeSelect = { serial, season, episode -> vm.selectSerialEpisode(serial, season, episode, code) },
            )
            val popup by vm.nextEpisodePopup.collectAsState()
            if (popup.show) NextEpisodeSuggestionCard(popup, { vm.playNextEpisode(code) }, { vm.dismissNextEpisodePopup() })
        }
        vm.loadArchiveMovies()
        compose.waitUntil(5000) { compose.waitForIdle(); vm.archiveMovies.value.isNotEmpty() }
    }

    private fun shown(vararg names: String) = compose.waitUntil(5000) {
        listOf("سفر به ماه", "خانه دوست", "روزهای بارانی").all { name ->
            compose.onAllNodesWithText(name).fetchSemanticsNodes().isNotEmpty() == (name in names)
        }
    }

    private fun top(name: String) = compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top

    /** The second member gets the video the lobby now plays, and so does this member. */
    private fun lobbyPlays(path: String) {
        val url = StubServer.url + path
        assertEquals(url, other.await("archive_movie") { it.getString("url") == url }.getString("url"))
        compose.waitUntil(5000) { vm.currentVideoUrl.value == url }
        assertEquals("archive", vm.receivedPlaybackMode.value)
    }

    @Test
    fun searchFilterCategorySortAndNoResults() {
        open()
        shown("سفر به ماه", "خانه دوست", "روزهای بارانی")
        compose.onNode(hasSetTextAction()).performTextInput("سفر")
        shown("سفر به ماه")
        compose.onNode(hasClickAction() and hasAnyAncestor(hasSetTextAction())).performClick()
        shown("سفر به ماه", "خانه دوست", "روزهای بارانی")

        compose.onNodeWithText("سریال").performClick()
        shown("روزهای بارانی")
        compose.onNodeWithText("فیلم").performClick()
        shown("سفر به ماه", "خانه دوست")
        compose.onNodeWithText("همه").performClick()

        compose.onNodeWithText("همه دسته\u200cها").performClick()
        compose.onNodeWithText("علمی تخیلی").performClick()
        shown("سفر به ماه")
        compose.onNodeWithText("علمی تخیلی").performClick()
        compose.onNodeWithText("همه دسته\u200cها").performClick()
        shown("سفر به ماه", "خانه دوست", "روزهای بارانی")

        assertTrue(top("روزهای بارانی") > top("سفر به ماه"))
        compose.onNodeWithText("برترین\u200cها").performClick()
        compose.waitForIdle()
        assertTrue(top("سفر به ماه") > top("روزهای بارانی"))
        assertTrue(top("خانه دوست") == top("روزهای بارانی"))

        compose.onNode(hasSetTextAction()).performTextInput("zzz")
        compose.onNodeWithText("فیلمی یافت نشد").assertExists()
    }

    @Test
    fun pickAMovieTheLobbyPlaysIt() {
        open()
        compose.onNodeWithText("خانه دوست").performClick()
        lobbyPlays("/media/movies/a2.mp4")
    }

    @Test
    fun serialSeasonEpisodeThenBackAndClose() {
        open()
        compose.onNodeWithText("روزهای بارانی").performClick()
        compose.onNodeWithText("باران اول").assertExists()
        compose.onNodeWithText("فصل 2").performClick()
        compose.onNodeWithText("آفتاب دوم").performClick()
        assertEquals("روزهای بارانی", other.await("archive_loading").getString("name"))
        lobbyPlays("/media/serials/a3/s2e2.mp4")

        compose.onNodeWithContentDescription("برگشت").performClick()
        shown("سفر به ماه", "خانه دوست", "روزهای بارانی")
        compose.onNodeWithContentDescription("بستن").performClick()
        compose.onNodeWithText("آرشیو فیلم و سریال").assertDoesNotExist()
    }

    @Test
    fun nextEpisodeCardCrossesSeasonsPlaysAndDismisses() {
        open(dialog = false)
        val serial = vm.archiveMovies.value.first { it.type == "1" }
        vm.selectSerialEpisode(serial, 0, 1, code)
        vm.checkNextEpisode(100_000, 2_400_000)
        compose.onNodeWithText("قسمت بعدی").assertDoesNotExist()
        vm.checkNextEpisode(2_330_000, 2_400_000)
        compose.onNodeWithText("فصل دوم - آفتاب اول").assertExists()
        compose.onNodeWithText("پخش").performClick()
        lobbyPlays("/media/serials/a3/s2e1.mp4")
        compose.onNodeWithText("قسمت بعدی").assertDoesNotExist()

        vm.checkNextEpisode(2_330_000, 2_400_000)
        compose.onNodeWithText("فصل دوم - آفتاب دوم").assertExists()
        compose.onNodeWithContentDescription("بستن").performClick()
        vm.checkNextEpisode(2_340_000, 2_400_000)
        compose.onNodeWithText("قسمت بعدی").assertDoesNotExist()
    }
}
