/*
 * Holds one recommended track and the recommended list, so invoking it calls onMusicClick with
 * that track and the list as context.
 */
package com.app.beldetia.ui.components

import com.app.beldetia.data.model.Music

internal class MainMusicViewRecommendedMusicClick(
    internal val onMusicClick: Function2<Music, List<Music>, Unit>,
    internal val music: Music,
    internal val recommendedMusic: List<Music>,
) : Function0<Unit> {

    override fun invoke() {
        onMusicClick(music, recommendedMusic)
    }
}
