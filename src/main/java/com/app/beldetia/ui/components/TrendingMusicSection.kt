/*
 * Shows the first ten trending tracks as a horizontally scrolling ranked row, and on tap reports
 * the chosen track together with the trending list.
 */
package com.app.beldetia.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.app.beldetia.data.model.Music

@Composable
internal fun LazyItemScope.TrendingMusicSection(
    trendingMusic: List<Music>,
    onMusicClick: (Music, List<Music>) -> Unit,
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Only ten cards are built, but the click passes the untrimmed list, so the receiver may
        // get tracks with no card here.
        itemsIndexed(
            items = trendingMusic.take(10),
        ) { index, music ->
            TrendingMusicCard(
                music = music,
                rank = index + 1,
                onClick = {
                    onMusicClick(music, trendingMusic)
                },
            )
        }
    }
}
