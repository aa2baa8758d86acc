package com.app.beldetia.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp
import com.app.beldetia.data.model.Music

internal class MainMusicViewRecentlyPlayedRow(
    internal val recentlyPlayed: List<Music>,
    internal val onMusicClick: Function2<Music, List<Music>, Unit>,
) : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // With bit 1 clear and bit 16 set nothing has changed, so the row is skipped when the
        // composer allows it.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1326039609, changed, -1,
                    "com.app.beldetia.ui.components.MainMusicView.<anonymous>.<anonymous>.<anonymous> (MusicArchiveScreen.kt:478)")
            }
            val horizontal: Arrangement.Horizontal = Arrangement.spacedBy(12.dp)
            composer.startReplaceGroup(-509767221)
            // The row content is rebuilt only when the list instance or the click callback
            // changes; otherwise the remembered lambda is reused.
            val invalid = composer.changedInstance(recentlyPlayed) or composer.changed(onMusicClick)
            val rowItems = recentlyPlayed
            val clickHandler = onMusicClick
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                // Passing a null key makes items keyed by position, so reordering the list
                // recreates item state. Every content type is null.
                remembered = { lazyRowScope: LazyListScope ->
                    val contentType: Function1<Any?, Any?> = MainMusicViewRecentlyPlayedNullKey.INSTANCE
                    lazyRowScope.items(rowItems.size, null,
                        MainMusicViewRecentlyPlayedContentType(contentType, rowItems),
                        composableLambdaInstance(-632812321, true,
                            MainMusicViewRecentlyPlayedItem(rowItems, clickHandler, rowItems)))
                    Unit
                }
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val rowContent = remembered as Function1<LazyListScope, Unit>
            composer.endReplaceGroup()
            LazyRow(null, null, null, false, horizontal, null, null, false, rowContent, composer, 24576, 239)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
