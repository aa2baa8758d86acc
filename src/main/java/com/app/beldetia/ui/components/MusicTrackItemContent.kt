/*
 * Renders the track at index of items; a click reports that track with newReleases rather than
 * items, and artist clicks forward the id.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.app.beldetia.data.model.Music

@Composable
internal fun LazyItemScope.MusicTrackItemContent(
    items: List<Music>,
    onMusicClick: (Music, List<Music>) -> Unit,
    newReleases: List<Music>,
    onArtistClick: (String) -> Unit,
    index: Int
) {
    // An out-of-range index throws here.
    val music = items[index]
    MusicTrackItem(
        music = music,
        onClick = { onMusicClick(music, newReleases) },
        onArtistClick = { id -> onArtistClick(id) }
    )
}
