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
        val horizontal: Arrangement.Horizontal = Arrangement.spacedBy(12.dp)
        // The row content is rebuilt only when the list instance or the click callback
        // changes; otherwise the remembered lambda is reused.
        val rowItems = recentlyPlayed
        val clickHandler = onMusicClick
        val rowContent: LazyListScope.() -> Unit = remember(recentlyPlayed, onMusicClick) {
            {
                // Passing a null key makes items keyed by position, so reordering the list
                // recreates item state. Every content type is null.
                val contentType: Function1<Any?, Any?> = MainMusicViewRecentlyPlayedNullContentType.INSTANCE
                val itemContent = MainMusicViewRecentlyPlayedItem(rowItems, clickHandler, rowItems)
                items(rowItems.size, null,
                    MainMusicViewRecentlyPlayedContentType(contentType, rowItems)) { index -> itemContent(this, index) }
            }
        }
        LazyRow(horizontalArrangement = horizontal, content = rowContent)
    }
}
