/*
 * Turns each single tap on the pointer area into a fullscreen toggle. It flips the shared flag,
 * then hides or restores the system bars to match.
 */
package com.app.bebinim.ui.screens

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectFullscreenTaps(
    context: Context,
    isFullscreen: MutableState<Boolean>
) {
    // With no double-tap handler given, each tap reaches onTap without waiting. The call keeps
    // watching gestures until the pointer input scope is cancelled.
    detectTapGestures(
        onTap = {
            isFullscreen.value = !isFullscreen.value
            // Toggle system UI visibility
            // A context that is not an Activity skips this, leaving the flag toggled but the bars
            // unchanged.
            val activity = context as? Activity
            activity?.window?.decorView?.let { decorView ->
                if (isFullscreen.value) {
                    // The flag is read after the flip, so the new value picks this branch.
                    // Immersive sticky lets an edge swipe show the bars briefly without clearing
                    // these flags, and the layout flags let content draw behind the bars.
                    decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        )
                } else {
                    // Clearing every flag brings back both the status and navigation bars.
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                }
            }
        }
    )
}
