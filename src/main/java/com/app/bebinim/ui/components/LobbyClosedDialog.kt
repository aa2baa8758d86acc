/*
 * Shows a modal card that the user cannot dismiss while visible is true, counting down from 4
 * seconds and then calling onTimeout. Each tick's remaining seconds go to
 * LobbyClosedDialogContent, and the card springs up from 80% to full size when it opens.
 */
package com.app.bebinim.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.app.bebinim.ui.theme.darkCardBackground
import kotlinx.coroutines.delay

@Composable
fun LobbyClosedDialog(
    visible: Boolean,
    onTimeout: () -> Unit
) {
    if (visible) {
        // This state lives only while visible is true, so hiding and reshowing the dialog
        // recreates it at 4 and restarts the countdown.
        var timeLeft by remember { mutableStateOf(4) }

        // Counts down once per second, then reports the timeout
        LaunchedEffect(Unit) {
            // Keyed on Unit, this loop runs once per time the dialog enters composition: four
            // one-second ticks, then a single onTimeout call.
            while (timeLeft > 0) {
                delay(1000)
                timeLeft--
            }
            onTimeout()
        }

        // The empty handler and both disabled dismiss flags keep the dialog open until visible
        // turns false.
        Dialog(
            onDismissRequest = { /* Dismissing manually not allowed */ },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            // Starting at 0.8 and setting 1 in an effect gives animateFloatAsState a change to
            // animate; starting at 1 would show no scale-in.
            var targetScale by remember { mutableStateOf(0.8f) }

            LaunchedEffect(Unit) {
                targetScale = 1f
            }

            // A damping ratio of 0.5 lets the spring overshoot past 1 before settling, giving a
            // small bounce.
            val cardScale by animateFloatAsState(
                targetValue = targetScale,
                animationSpec = spring(
                    dampingRatio = 0.5f,
                    stiffness = 200f
                ),
                label = "scale"
            )

            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .scale(cardScale)
                    .shadow(
                        elevation = 40.dp,
                        shape = RoundedCornerShape(24.dp),
                        ambientColor = Color.Black.copy(alpha = 0.4f),
                        spotColor = Color.Black.copy(alpha = 0.4f)
                    ),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = darkCardBackground)
            ) {
                LobbyClosedDialogContent(timeLeft = timeLeft)
            }
        }
    }
}
