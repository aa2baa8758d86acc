/*
 * Exercises creating and joining lobbies from Home against StubServer. setUp starts and resets the
 * server, registers an account, and stores its token and user through TokenManager, so
 * MainActivity opens at Home logged in. Tests act through the UI, then check the server's Lobbies
 * state (lobby count, type, member ids) as well as the screen. app stays null until launch, so
 * tearDown closes an activity only when a test started one.
 */
package com.app.bebinim.ui.screens

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.MainActivity
import com.app.bebinim.utils.TokenManager
import com.app.beldetia.data.model.User
import com.app.beldetia.data.websocket.WebSocketManager
import com.app.beldetia.util.UserPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stub.Accounts
import stub.Lobbies
import stub.StubServer

/** Creating and joining lobbies from Home in CreateJoinLobbyScreen against the stub, as a logged-in user. */
@RunWith(AndroidJUnit4::class)
class CreateJoinLobbyTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var token: String
    private lateinit var userId: String
    /**
     * This stays null in tests that fail before launch; tearDown uses a safe call.
     */
    private var app: ActivityScenario<MainActivity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.reset()
        token = Accounts.register("سارا", "09120000001", "secret")
        // The server's own id for the account, compared against Lobbies.memberIds.
        userId = Accounts.accountOf(token)!!.id
        // Blocks until both writes finish, so the activity finds a logged-in user when it starts.
        runBlocking {
            TokenManager(context).saveToken(token)
            TokenManager(context).saveUser(User(userId, "سارا", "sara", null, "09120000001"))
        }
    }

    @After
    fun tearDown() {
        WebSocketManager.getInstance().disconnect()
        app?.close()
    }

    /** MainActivity, after setUp stored the login: it starts at Home. */
    private fun launch() {
        app = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("ساخت یا ورود به لابی").performClick()
    }

    /**
     * The match is by substring, because lobby titles show the code inside longer text.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** [title] is what the lobby screen of that type shows for the code. */
    private fun createLobbyWith(button: String, type: String, title: (String) -> String) {
        launch()
        compose.onNodeWithText(button).performClick()
        // After reset in setUp the server holds no lobbies, so the single key is the new lobby's
        // code.
        compose.waitUntil(10_000) { Lobbies.lobbies.size == 1 }
        val code = Lobbies.lobbies.keys.single()
        waitForText(title(code))
        assertEquals(type, Lobbies.lobbies[code]!!.type)
        // The creator is the only member.
        assertEquals(listOf(userId), Lobbies.memberIds(code))
    }

    @Test
    fun createMovieLobby() = createLobbyWith("ساخت لابی فیلم", "movie") { "لابی $it" }

    @Test
    fun createMusicLobby() {
        musicServiceForBind(context)
        createLobbyWith("ساخت لابی موزیک", "music") { "لابی موزیک $it" }
    }

    private fun joinWithCode(code: String) {
        // The field is cleared first so that a second call in the same test replaces the earlier
        // code instead of appending to it.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(code)
        compose.onNodeWithContentDescription("اتصال").performClick()
    }

    @Test
    fun joinMusicLobbyByCode() {
        // hostToken is null, so the second member's account hosts the music lobby.
        val (code, host) = lobbyWithAli(type = "music")
        musicServiceForBind(context)
        launch()
        joinWithCode(code)
        waitForText("لابی موزیک $code")
        // Members are listed host first, then this user; the host's id is taken from its
        // verify-success message.
        assertEquals(listOf(host.await("verify-success").getString("userId"), userId), Lobbies.memberIds(code))
        host.close()
    }

    @Test
    fun joinErrorsAreShown() {
        launch()
        // A code of only spaces counts as empty.
        joinWithCode("        ")
        waitForText("لطفا کد لابی را وارد کنید")
        // No lobby has this code on the server, so joining fails.
        joinWithCode("ZZZZ2222")
        waitForText("خطا در عضویت در لابی")
    }

    @Test
    fun activeLobbiesListAndJoinByTap() {
        // This lobby is created directly on the server for this user before launch, so the list
        // shows it from the start.
        val own = Lobbies.create(token)
        val (other, host) = lobbyWithAli()
        // This user is added to the other lobby's participants under the server's lock, so the
        // server is not changed mid-request.
        synchronized(StubServer) { Lobbies.lobbies[other]!!.participants += userId }
        launch()
        waitForText("لابی\u200cهای فعال شما")
        compose.onNodeWithText(own).assertExists()
        compose.onNodeWithText("سازنده").assertExists()
        compose.onNodeWithText("0 نفر حاضر").assertExists()
        compose.onNodeWithText("1 نفر حاضر").assertExists()
        // The scroll brings the second lobby's row on screen before it is tapped.
        compose.onNodeWithText(other).performScrollTo().performClick()
        waitForText("لابی $other")
        host.close()
    }

    @Test
    fun spinnerWhileCreatingThenServerError() {
        // Delaying the server's reply by 1.5 s keeps the creating state on screen long enough to
        // check.
        Lobbies.responseDelayMs = 1500
        // With the stored user id removed, creation ends in the error text.
        UserPreferences.prefs(context).edit().remove(UserPreferences.KEY_USER_ID).commit()
        launch()
        compose.onNodeWithText("ساخت لابی فیلم").performClick()
        compose.onNodeWithText("در حال ساخت...").assertIsNotEnabled()
        compose.onNodeWithText("ساخت لابی موزیک").assertIsNotEnabled()
        waitForText("خطا در ایجاد لابی")
        // After the error, the create button is enabled again under its normal label.
        compose.onNodeWithText("ساخت لابی فیلم").assertIsEnabled()
    }
}
