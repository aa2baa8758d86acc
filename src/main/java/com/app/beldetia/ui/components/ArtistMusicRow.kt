/*
 * Lays out artist cards in one horizontal lazy row spaced 16 dp apart, and turns each card tap
 * into a callback carrying only that artist's id.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.app.beldetia.data.model.Artist

@Composable
internal fun ArtistMusicRow(
    artists: List<Artist>,
    onArtistClick: (String) -> Unit,
) {
    // User scrolling is off, so only cards that fit the row's width are visible.
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        userScrollEnabled = false,
    ) {
        // Items are keyed by artist.id, so ids must be unique within the list.
        items(
            items = artists,
            key = { artist -> artist.id },
        ) { artist ->
            ArtistCard(
                artist = artist,
                onClick = {
                    onArtistClick(artist.id)
                },
            )
        }
    }
}
