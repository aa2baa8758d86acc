/*
 * Renders one artist track row of a lazy list from its index. It passes the row a memoized
 * selection handler that carries the music, its index and the shared tracks state.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.app.beldetia.data.model.Music

class ArtistTrackItemContent(
    private val items: List<Music>,
    private val onMusicSelected: (Music, Int, List<Music>) -> Unit,
    private val tracks: MutableState<List<Music>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items.get(index)
        // The handler is rebuilt only when the callback, item or index changes. The tracks state
        // is not a key.
        val onSelect = remember(onMusicSelected, item, index) {
            ArtistTrackSelection(onMusicSelected, item, index, tracks)
        }
        // Track numbers shown to the user start at 1.
        ArtistTrackItem(item, index + 1, onSelect)
    }
}
