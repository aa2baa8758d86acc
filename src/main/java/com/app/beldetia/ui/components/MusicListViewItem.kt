/*
 * Renders the track at a list index as a MusicTrackItem and ties its click to that track.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.app.beldetia.data.model.Music

internal class MusicListViewItem(
    private val items: List<Music>,
    private val onMusicClick: (Music) -> Unit,
    private val onArtistClick: (Any) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val music = items[index]
        // Wraps onMusicClick so that the clicked track is passed in, while the artist callback is
        // forwarded unchanged.
        MusicTrackItem(
            music = music,
            onClick = { onMusicClick(music) },
            onArtistClick = onArtistClick
        )
    }
}
