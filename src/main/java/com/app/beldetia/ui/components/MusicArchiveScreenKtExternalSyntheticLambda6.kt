package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import com.app.beldetia.data.model.Artist
import com.app.beldetia.data.model.Music
import com.app.beldetia.data.model.MusicCategory

/**
 * Holds the fourteen values captured for the archive list's LazyListScope content, so that one
 * instance can be passed where a one-argument function is expected.
 */
class MusicArchiveScreenKtExternalSyntheticLambda6(
    @JvmField val `f$0`: List<MusicCategory>,
    @JvmField val `f$1`: List<Artist>,
    @JvmField val `f$2`: List<Artist>,
    @JvmField val `f$3`: List<Music>,
    @JvmField val `f$4`: List<Music>,
    @JvmField val `f$5`: List<Music>,
    @JvmField val `f$6`: List<Music>,
    @JvmField val `f$7`: List<Music>,
    @JvmField val `f$8`: Function2<Music, List<Music>, Unit>,
    @JvmField val `f$9`: String,
    @JvmField val `f$10`: Function0<Unit>,
    @JvmField val `f$11`: Boolean,
    @JvmField val `f$12`: Function1<MusicCategory, Unit>,
    @JvmField val `f$13`: Function1<String, Unit>,
) : Function1<LazyListScope, Unit> {

    override fun invoke(scope: LazyListScope) {
        // MainMusicView's list content, built in the given LazyListScope.
        return scope.mainMusicViewContent(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`,
            `f$9`, `f$10`, `f$11`, `f$12`, `f$13`)
    }
}
