/*
 * Binds one tapped track and the full list into a no-argument click handler that passes both to
 * onMusicClick.
 */
package com.app.beldetia.ui.components

import com.app.beldetia.data.model.Music

internal class MainMusicViewAllMusicClick(
    internal val onMusicClick: Function2<Music, List<Music>, Unit>,
    internal val music: Music,
    internal val allMusic: List<Music>,
) : Function0<Unit> {

    override fun invoke() {
        onMusicClick(music, allMusic)
    }
}
