/*
 * Draws the recently played tracks as a horizontal lazy row with 12 dp spacing. Each index goes
 * through the null content type to one compact card, and tapping a card plays that track with the
 * recently played list as its context.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.app.beldetia.data.model.Music

internal class MainMusicViewRecentlyPlayedRow(
    internal val recentlyPlayed: List<Music>,
    internal val onMusicClick: Function2<Music, List<Music>, Unit>,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Remembered on the list and callback, so LazyRow receives the same content lambda until
        // one of them changes.
        val rowContent: LazyListScope.() -> Unit = remember(recentlyPlayed, onMusicClick) {
            {
                val itemContent = MainMusicViewRecentlyPlayedItem(recentlyPlayed, onMusicClick, recentlyPlayed)
                // The null key argument leaves items identified by position, and an empty list
                // produces an empty row.
                items(recentlyPlayed.size, null,
                    MainMusicViewRecentlyPlayedContentType(MainMusicViewRecentlyPlayedNullContentType.INSTANCE,
                        recentlyPlayed)) { index -> itemContent(this, index) }
            }
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), content = rowContent)
    }
}
