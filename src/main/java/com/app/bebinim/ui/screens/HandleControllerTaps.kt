/*
 * Flips controller visibility on each tap over the player. It keeps the shared visible flag and
 * the PlayerView's own controller in step.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.ui.PlayerView

/**
 * Toggles the controller when the PlayerView is tapped.
 */
suspend fun PointerInputScope.handleControllerTaps(
    controllerVisible: MutableState<Boolean>,
    playerViewRef: MutableState<PlayerView?>,
    controllerShowTrigger: MutableState<Long>
) {
    detectTapGestures(
        onTap = {
            if (isControllerVisible(controllerVisible)) {
                setControllerVisible(controllerVisible, false)
                playerViewOf(playerViewRef)?.hideController()
            } else {
                setControllerVisible(controllerVisible, true)
                playerViewOf(playerViewRef)?.showController()
                // Only the show branch stamps the trigger with the current time. This gives it a
                // new value on every show, so anything keyed on it sees a change.
                setControllerShowTrigger(controllerShowTrigger, System.currentTimeMillis())
            }
        }
    )
}
