/*
 * Draws the next-episode suggestion as a stateless card. It reads only the two title fields of
 * NextEpisodePopupState and passes both taps straight to the caller's callbacks. The card never
 * hides or changes itself, so the caller decides when it is shown and what playing or closing
 * does.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.beldetia.viewmodel.NextEpisodePopupState

/**
 * The "next episode" card over the player: the next season and episode titles, a play-now button
 * and a close button.
 */
@Composable
internal fun NextEpisodeSuggestionCard(
    state: NextEpisodePopupState,
    onPlayNow: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The width is fixed at 280dp and the background is 95% opaque. There is no end padding, so
    // the close button sits right at the card's edge.
    Row(
        modifier = Modifier
            .width(280.dp)
            .background(DarkCardBackground.copy(alpha = 0.95f), RoundedCornerShape(16.dp))
            .padding(start = 14.dp, top = 10.dp, bottom = 12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the text column whatever width the close button leaves, so long titles
        // wrap instead of pushing the button off the card.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("قسمت بعدی", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFamily)
            // Season and episode titles are joined with " - " into one line.
            Text("${state.nextSeasonTitle} - ${state.nextEpisodeTitle}", color = LightGrayText, fontSize = 13.sp, fontFamily = iranSansFamily)
            // onPlayNow is passed through unchanged; the card does not dismiss itself after a play
            // tap.
            Button(onClick = onPlayNow, colors = ButtonDefaults.buttonColors(containerColor = CyanAccent)) {
                Icon(Icons.Default.PlayArrow, null, modifier = Modifier.size(18.dp))
                Text("پخش", fontFamily = iranSansFamily)
            }
        }
        // The close button sits at the top of the row because the row aligns its children to Top.
        IconButton(onClick = onDismiss) {
            Icon(Icons.Default.Close, "بستن", tint = Color.White)
        }
    }
}
