/*
 * Renders one entry of the recently played row as a compact card whose click handler is built from
 * the track at that index and the shared list.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.app.beldetia.data.model.Music

class MainMusicViewRecentlyPlayedItem(
    internal val items: List<*>,
    internal val onMusicClick: Function2<Music, List<Music>, Unit>,
    internal val recentlyPlayed: List<Music>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry in items must be a Music; any other element throws ClassCastException here.
        val music = items[index] as Music
        // Keyed on all three inputs, so the handler is reused across recompositions and rebuilt
        // only when the callback, track or list changes.
        val onClick = remember(onMusicClick, music, recentlyPlayed) {
            MainMusicViewRecentlyPlayedClick(onMusicClick, music, recentlyPlayed)
        }
        CompactMusicCard(music, onClick)
    }
}
