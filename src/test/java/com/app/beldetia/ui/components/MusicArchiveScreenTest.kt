/*
 * Exercises the music archive inside the running app. Each test logs the user in and binds the
 * playback service before MainActivity launches, creates a music lobby from Home and opens the
 * archive. It then checks sections, category and artist pages, search, empty results and server
 * errors against MusicRoutes.catalog. Picks are verified through recentlyPlayed, the stub's
 * per-device play history.
 */
package com.app.beldetia.ui.components

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.MainActivity
import com.app.bebinim.ui.screens.enterNewMusicLobby
import com.app.bebinim.ui.screens.musicUserAndService
import com.app.bebinim.ui.screens.recentlyPlayed
import com.app.bebinim.ui.screens.until
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.websocket.WebSocketManager
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stub.MusicRoutes

// The archive as the user reaches it: MainActivity, Home, a new music lobby, its archive button; a
// pick plays in that lobby. A tall screen keeps every section of the music home composed.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h4000dp")
class MusicArchiveScreenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Order 0 stores the user and readies the service before the order-1 rule launches
     * MainActivity.
     */
    @get:Rule(order = 0)
    val loggedIn = object : ExternalResource() {
        override fun before() {
            musicUserAndService(context)
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The getter reads the stub's current catalog on each use.
     */
    private val catalog get() = MusicRoutes.catalog

    @After
    fun tearDown() = WebSocketManager.getInstance().disconnect()

    private fun open() {
        rule.enterNewMusicLobby()
        rule.onNodeWithText("آرشیو موزیک").performClick()
    }

    private fun waitFor(text: String) = rule.waitUntil(5_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun track(id: String) = catalog.tracks.first { it.id == id }

    @Test
    fun browseOpenCategoryAndArtistPickAndSearch() {
        // A recorded play for this device makes the history-based sections appear. The test
        // without history expects them absent.
        MusicRoutes.recordPlay(RetrofitClient.deviceId, "m5")
        open()
        waitFor(catalog.categories.first().name)

        catalog.categories.forEach { rule.onNodeWithText(it.name).assertExists() }
        // The most-played track must appear in a clickable row ranked "1".
        val top = catalog.tracks.maxBy { it.plays }
        rule.onNode(hasClickAction() and hasText("1") and hasText(top.name)).assertExists()
        rule.onNodeWithText("خواننده‌های دنبال‌شده").assertExists()
        rule.onNodeWithText("اخیراً پخش‌شده").assertExists()
        rule.onNodeWithText("پیشنهادی برای شما").assertExists()
        rule.onNodeWithText("همه آهنگ‌ها").assertExists()

        // A category shows its tracks only.
        rule.onNodeWithText("بی‌کلام").performClick()
        waitFor(track("m2").name)
        // A track outside the bi-kalam category must not be listed.
        rule.onNodeWithText(track("m1").name).assertDoesNotExist()
        rule.onNodeWithContentDescription("بازگشت").performClick()

        // An artist shows its tracks numbered; a pick passes the artist's tracks as the queue.
        val artist = catalog.artists.first { it.id == "ar2" }
        waitFor(artist.name)
        rule.onAllNodesWithText(artist.name)[0].performClick()
        val artistTracks = catalog.tracks.filter { it.artist == "ar2" }
        // Artist tracks are numbered from 1 in catalog order, so the first ar2 track pairs with
        // "1".
        artistTracks.forEachIndexed { i, t ->
            rule.onNode(hasText("${i + 1}") and hasText(t.name)).assertExists()
        }
        // Picks the artist's second track, at index 1.
        rule.onNodeWithText(artistTracks[1].name).performClick()
        // The pick plays in the lobby, then the artist's next track: the artist's tracks are the queue.
        rule.until { recentlyPlayed().take(2) == listOf(artistTracks[2].id, artistTracks[1].id) }
        rule.onNodeWithText("آرشیو موزیک").performClick()

        // Search matches track and artist names.
        waitFor("همه آهنگ‌ها")
        rule.onNodeWithText("جستجوی آهنگ یا خواننده").performTextInput("باران")
        // The IME action goes to the search field, which now holds the query text.
        rule.onNodeWithText("باران").performImeAction()
        // m1 must disappear from the results while m2 appears, with m2 looked up in the unmerged
        // tree.
        rule.waitUntil(5_000) {
            rule.onAllNodesWithText(track("m1").name).fetchSemanticsNodes().isEmpty() &&
                rule.onAllNodesWithText(track("m2").name, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText(track("m2").name, useUnmergedTree = true).assertExists()
        // m7 must also match the same query.
        rule.onNodeWithText(track("m7").name, useUnmergedTree = true).assertExists()
    }

    @Test
    fun withoutHistoryRecommendationsArePopular() {
        open()
        waitFor("آهنگ‌های محبوب")
        rule.onNodeWithText("پیشنهادی برای شما").assertDoesNotExist()
        rule.onNodeWithText("اخیراً پخش‌شده").assertDoesNotExist()
    }

    @Test
    fun searchWithoutMatchesSaysNoResults() {
        open()
        waitFor("همه آهنگ‌ها")
        rule.onNodeWithText("جستجوی آهنگ یا خواننده").performTextInput("zzz")
        rule.onNodeWithText("zzz").performImeAction()
        waitFor("نتیجه‌ای یافت نشد")
    }

    @Test
    fun serverFailureShowsErrorText() {
        // The failure flag is set before the archive opens, so its first fetch fails.
        MusicRoutes.failing = true
        open()
        waitFor("خطا در دریافت موسیقی‌ها")
    }
}
