package com.app.bebinim.ui.screens

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.app.bebinim.utils.TokenManager
import com.app.beldetia.ui.components.markLobbyGuideSeen
import kotlinx.coroutines.runBlocking
import stub.Accounts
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
    waitUntil(10_000) { onAllNodes(hasText("لابی $code")).fetchSemanticsNodes().isNotEmpty() }
}
