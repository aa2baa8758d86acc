/*
 * Renders the track at index of items; a click reports that track with allMusic rather than items,
 * and artist clicks forward the id.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.app.beldetia.data.model.Music

@Composable
internal fun LazyItemScope.MusicTrackItemWithAllMusic(
    items: List<Music>,
    onMusicClick: (Music, List<Music>) -> Unit,
    allMusic: List<Music>,
    onArtistClick: (String) -> Unit,
    index: Int
) {
    val music = items[index]
    // Both lambdas capture the music read at this index.
    MusicTrackItem(
        music = music,
        onClick = { onMusicClick(music, allMusic) },
        onArtistClick = { artistId -> onArtistClick(artistId) }
    )
}
