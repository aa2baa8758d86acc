/*
 * Waits three seconds, then clears the visible flag and hides the attached player's controller;
 * cancelling the calling coroutine during the delay skips both.
 */
package com.app.bebinim.ui.screens

import androidx.compose.runtime.MutableState
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.delay

/**
 * Hides the controller after 3 seconds.
 */
suspend fun hideControllerAfterDelay(
    controllerVisible: MutableState<Boolean>,
    playerViewRef: MutableState<PlayerView?>
) {
    delay(3000)
    setControllerVisible(controllerVisible, false)
    playerViewOf(playerViewRef)?.hideController()
}
