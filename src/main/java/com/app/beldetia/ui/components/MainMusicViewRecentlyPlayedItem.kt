package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.app.beldetia.data.model.Music
import kotlin.jvm.internal.Lambda

/**
 * Builds one recently played card for the given index of items.
 */
class MainMusicViewRecentlyPlayedItem(
    internal val items: List<*>,
    internal val onMusicClick: Function2<Music, List<Music>, Unit>,
    internal val recentlyPlayed: List<Music>,
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Collect which arguments changed since the last composition
        var dirty: Int
        // When the caller has not reported a state for scope, the composer is asked directly: 4
        // means changed, 2 means unchanged.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        // The same check for index, stored in the bits under 0x30: 32 means changed, 16 means
        // unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Body is skipped only when scope and index are both known unchanged (bits 2, 16 and 128
        // set, bit 1 clear) and the composer permits skipping.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // Throws ClassCastException if the list holds anything other than Music.
            val music = items[index] as Music
            composer.startReplaceGroup(1080434802)
            composer.startReplaceGroup(1697423764)
            // The click handler is rebuilt only when the callback, the track or the list instance
            // changes, so the card receives the same instance across recompositions.
            val invalid = composer.changed(onMusicClick) or composer.changed(music) or
                composer.changedInstance(recentlyPlayed)
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                remembered = MainMusicViewRecentlyPlayedClick(onMusicClick, music, recentlyPlayed)
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as Function0<Unit>
            composer.endReplaceGroup()
            CompactMusicCard(music, onClick, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
