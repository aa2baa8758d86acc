/*
 * Shows popularArtists as a horizontally scrolling lazy row of ArtistCard entries spaced 16 dp
 * apart, each click reporting that artist's id.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.app.beldetia.data.model.Artist

@Composable
internal fun LazyItemScope.PopularArtistsRow(
    popularArtists: List<Artist>,
    onArtistClick: (String) -> Unit
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // No key is given, so items are tracked by position; an empty list renders an empty row.
        items(popularArtists.size) { index: Int ->
            val artist = popularArtists[index]
            ArtistCard(
                artist = artist,
                onClick = { onArtistClick(artist.id) }
            )
        }
    }
}
