/*
 * Shows a step-by-step lobby guide as a full-screen overlay and stores in shared preferences
 * whether it has been seen. The composable never reads or writes the preferences itself, so a
 * caller has to pair hasSeenLobbyGuide and markLobbyGuideSeen with it. It keeps the current step
 * index in remembered state, dims the screen on a Canvas, clears the step's highlight area, and
 * shows a bottom card with the step's text and its navigation buttons.
 */
package com.app.beldetia.ui.components

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText

/**
 * Both helpers open the same private preferences file and key, so the true written by
 * markLobbyGuideSeen is what hasSeenLobbyGuide reads back.
 */
private const val GUIDE_PREFS = "lobby_prefs"
private const val KEY_LOBBY_GUIDE_SEEN = "lobby_guide_seen"

/**
 * Returns false until markLobbyGuideSeen has run, because false is the default for a missing key;
 * nothing here sets the flag back.
 */
fun hasSeenLobbyGuide(context: Context): Boolean =
    context.getSharedPreferences(GUIDE_PREFS, Context.MODE_PRIVATE).getBoolean(KEY_LOBBY_GUIDE_SEEN, false)

fun markLobbyGuideSeen(context: Context) {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // later hasSeenLobbyGuide call already sees true.
    context.getSharedPreferences(GUIDE_PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_LOBBY_GUIDE_SEEN, true).apply()
}

/** The lobby's steps, their areas measured on LobbyScreen's layout (top bar, then the player slot). */
val lobbyGuideSteps = listOf(
    GuideStep("users", "اعضای لابی", "اعضا، آیکون‌ها و وضعیت میکروفون آن‌ها را اینجا ببینید و دوستانتان را دعوت کنید.", Icons.Default.People, HighlightArea(0.dp, 56.dp)),
    GuideStep("mic", "گفتگوی صوتی", "با روشن کردن میکروفون با بقیه اعضا صحبت کنید.", Icons.Default.Mic, HighlightArea(0.dp, 56.dp)),
    GuideStep("player", "تماشای همزمان", "آنچه اینجا پخش می‌شود برای همه اعضا همزمان پخش می‌شود.", Icons.Default.PlayCircle, HighlightArea(76.dp, 220.dp)),
    GuideStep("chat", "گفتگو", "پیام بفرستید؛ پیام تازه وقتی گفتگو بسته است بالای صفحه نشان داده می‌شود.", Icons.AutoMirrored.Filled.Chat)
)

/**
 * Steps through [steps] over a dimmed screen with each step's area cut out; the last step's button
 * and "skip" both call [onDismiss].
 */
@Composable
fun LobbyOnboardingGuide(steps: List<GuideStep>, onDismiss: () -> Unit) {
    // The position is held only in composition state, starts at 0 and is not keyed on steps, so
    // the guide starts again at the first step when it re-enters composition. steps must not be
    // empty, since steps[0] would throw.
    val index = remember { mutableIntStateOf(0) }
    val step = steps[index.intValue]
    // The empty tap detector gives the full-screen box a pointer handler, so taps on the dimmed
    // area stop here and do not reach the screen beneath, while the card's buttons still get their
    // own taps.
    Box(
        Modifier
            .fillMaxSize()
            .pointerInput(Unit) { detectTapGestures { } }
    ) {
        // Offscreen compositing draws the dim into its own layer, so BlendMode.Clear below erases
        // only that layer's pixels and the screen underneath shows through the hole.
        Canvas(Modifier.fillMaxSize().graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }) {
            drawRect(Color.Black.copy(alpha = 0.75f))
            // A step with no area, such as the chat step, leaves the whole screen dimmed.
            // Otherwise the hole is inset by the two paddings: on a 360dp-wide screen with 16dp on
            // each side it is 328dp wide and starts 16dp from the left, at the area's top.
            step.highlightArea?.let { area ->
                drawRoundRect(
                    color = Color.Transparent,
                    topLeft = Offset(area.leftPadding.toPx(), area.topDp.toPx()),
                    size = Size(size.width - area.leftPadding.toPx() - area.rightPadding.toPx(), area.heightDp.toPx()),
                    cornerRadius = CornerRadius(area.cornerRadius.toPx()),
                    blendMode = BlendMode.Clear
                )
            }
        }
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp)
                .fillMaxWidth()
                .background(DarkCardBackground, RoundedCornerShape(16.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Icon(step.icon, contentDescription = null, tint = CyanAccent, modifier = Modifier.size(28.dp))
                Text(step.title, color = WhiteText, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
            }
            Text(step.description, color = LightGrayText, fontFamily = IranSansFamily)
            // Skip and the last step's button both call onDismiss. Before the last step, the right
            // button only advances the index, so it never passes lastIndex. The counter shows
            // index + 1 beside the step count, so the first of the four lobby steps shows 1 and 4.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onDismiss) { Text("رد کردن", color = LightGrayText, fontFamily = IranSansFamily) }
                Text("${index.intValue + 1} از ${steps.size}", color = LightGrayText, fontSize = 12.sp)
                val last = index.intValue == steps.lastIndex
                TextButton(onClick = { if (last) onDismiss() else index.intValue++ }) {
                    Text(if (last) "متوجه شدم" else "بعدی", color = CyanAccent, fontFamily = IranSansFamily)
                }
            }
        }
    }
}
