package com.app.beldetia.ui.components

import androidx.compose.runtime.Composable
import com.app.beldetia.data.model.Artist
import com.app.beldetia.data.model.Music
import com.app.beldetia.data.model.MusicCategory

/**
 * Holds the sixteen values captured for a composable body; invoking it calls MainMusicView with
 * the first fourteen. The last two are the change and default flags of the compiled call; a source
 * call of MainMusicView takes neither.
 */
class MusicArchiveScreenKtExternalSyntheticLambda7(
    @JvmField val `f$0`: List<MusicCategory>,
    @JvmField val `f$1`: List<Artist>,
    @JvmField val `f$2`: List<Artist>,
    @JvmField val `f$3`: Boolean,
    @JvmField val `f$4`: List<Music>,
    @JvmField val `f$5`: List<Music>,
    @JvmField val `f$6`: List<Music>,
    @JvmField val `f$7`: List<Music>,
    @JvmField val `f$8`: String,
    @JvmField val `f$9`: List<Music>,
    @JvmField val `f$10`: Function1<MusicCategory, Unit>,
    @JvmField val `f$11`: Function1<String, Unit>,
    @JvmField val `f$12`: Function0<Unit>,
    @JvmField val `f$13`: Function2<Music, List<Music>, Unit>,
    @JvmField val `f$14`: Int,
    @JvmField val `f$15`: Int,
) {

    @Composable
    operator fun invoke() {
        return MainMusicView(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`,
            `f$9`, `f$10`, `f$11`, `f$12`, `f$13`)
    }
}
