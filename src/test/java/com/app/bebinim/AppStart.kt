/*
 * Starts the stub from the instance initializer, which runs before the rule launches the activity.
 * The single test waits for idle, then walks the unmerged semantics tree from the root. It then
 * copies the window's pixels into a PNG file.
 */
package com.app.bebinim

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stub.StubServer

/**
 * The start command (see README): launches MainActivity under Robolectric with the stub server
 * running and the app pointed at it, prints the text on the screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    init { StubServer.start() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        println("Server: ${System.getProperty("bebinim.server")}")
        println("Screen text:")
        // useUnmergedTree keeps each text node separate instead of merged into its parent, so
        // every label prints on its own line.
        printTexts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        screenshot(rule, File("target/start-screen.png"))
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
        // Editable text is printed in brackets to tell field contents apart from labels.
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [${it.text}]") }
        node.children.forEach { printTexts(it) }
    }

    private fun screenshot(rule: AndroidComposeTestRule<*, MainActivity>, file: File) {
        val window = rule.activity.window
        val view = window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The empty listener ignores the copy's result callback. Idling the main looper runs the
        // work posted to it before the bitmap is written out.
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        // Creates the target folder when it is missing. The quality value 100 has no effect on
        // PNG, which is lossless.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
