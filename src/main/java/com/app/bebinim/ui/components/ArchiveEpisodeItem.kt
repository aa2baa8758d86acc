/*
 * Draws one tappable episode row for a lazy list. The row has a numbered badge, the episode title
 * (or a numbered fallback label), a one-line summary of the episode's data entries, and a play
 * icon. The caller owns the serial and season selection states. The row only reads their current
 * values at click time and passes them, with its own index, to onSerialEpisodeSelect. The generic
 * S and T let the caller choose the types those states hold.
 */
package com.app.bebinim.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.beldetia.data.model.Episode
import com.app.bebinim.ui.theme.IranSansFamily

@Composable
fun <S, T> LazyItemScope.ArchiveEpisodeItem(
    items: List<Episode>,
    index: Int,
    onSerialEpisodeSelect: (S, T, Int) -> Unit,
    selectedSerialState: MutableState<S>,
    selectedSeasonState: MutableState<T>
) {
    // The index must be within items, or the lookup throws before anything is drawn.
    val episode: Episode = items[index]
    // The badge and fallback label are 1-based while the callback still gets the 0-based index, so
    // index 0 shows 1 but reports 0.
    val episodeNumber = index + 1
    val containerShape = RoundedCornerShape(14.dp)
    val badgeShape = RoundedCornerShape(10.dp)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.linearGradient(listOf(Color(0xFF1A1F2E), Color(0xFF0F1419))),
                containerShape
            )
            .border(1.dp, Color(0xFF2D3748), containerShape)
            .clickable {
                // Reports the chosen episode together with the currently selected serial and season
                onSerialEpisodeSelect(selectedSerialState.value, selectedSeasonState.value, index)
            }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The 40dp badge shows episodeNumber on a translucent fill and border in the same accent
        // colour as the text.
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(AccentPurple.copy(alpha = 0.15f), badgeShape)
                .border(1.dp, AccentPurple.copy(alpha = 0.3f), badgeShape),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = episodeNumber.toString(),
                color = AccentPurple,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Weight 1f gives this column all width left between the badge and the icon, so long text
        // is ellipsized instead of pushing the icon out.
        Column(modifier = Modifier.weight(1f)) {
            // A title that is empty or only whitespace is replaced by the label with the number,
            // so index 2 shows a label ending in 3.
            Text(
                text = if (episode.title.isBlank()) "قسمت $episodeNumber" else episode.title,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = IranSansFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The subtitle is skipped when there are no data entries; otherwise their titles are
            // joined with " · ", so entries titled A and B give "A · B".
            if (episode.data.isNotEmpty()) {
                Text(
                    text = episode.data.map { it.title }.joinToString(" · "),
                    color = Color(0xFF6B7280),
                    fontSize = 11.sp,
                    fontFamily = IranSansFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        // The null contentDescription marks the icon as decorative; the whole row carries the
        // click.
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = AccentPurple.copy(alpha = 0.7f)
        )
    }
}
