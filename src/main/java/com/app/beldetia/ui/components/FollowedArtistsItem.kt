/*
 * Renders the followed-artists entry of a lazy list from one triple holding an expanded flag, the
 * artists and an id callback. When the flag is true, an animated column lists every artist as a
 * row. When it is false, that column animates out and a horizontal row shows at most five artists
 * as cards.
 */
package com.app.beldetia.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.app.beldetia.data.model.Artist

// Shows every followed artist when expanded, otherwise a row with the first five.
@kotlin.jvm.JvmInline
internal value class FollowedArtistsItem(
    private val data: Triple<Boolean, List<Artist>, (String) -> Unit>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Destructuring follows the Triple's order: flag, list, callback.
        val (showFollowedArtists, followedArtists, onArtistClick) = data
        // During the exit animation the column stays on screen while the LazyRow below already
        // appears.
        AnimatedVisibility(
            visible = showFollowedArtists,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically(),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                followedArtists.forEach { artist ->
                    FollowedArtistRow(
                        artist = artist,
                        onClick = { onArtistClick(artist.id) },
                    )
                }
            }
        }

        if (!showFollowedArtists) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // take(5) returns fewer items when the list is shorter, so an empty list leaves
                // the row empty.
                items(followedArtists.take(5)) { artist ->
                    ArtistCard(
                        artist = artist,
                        onClick = { onArtistClick(artist.id) },
                    )
                }
            }
        }
    }
}
