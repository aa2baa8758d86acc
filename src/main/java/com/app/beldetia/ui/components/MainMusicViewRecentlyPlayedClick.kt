/*
 * Captures one recently played track and its list, so a later tap calls onMusicClick with both and
 * the list serves as the playback context.
 */
package com.app.beldetia.ui.components

import com.app.beldetia.data.model.Music

internal class MainMusicViewRecentlyPlayedClick(
    internal val onMusicClick: Function2<Music, List<Music>, Unit>,
    internal val music: Music,
    internal val recentlyPlayed: List<Music>,
) : Function0<Unit> {

    override fun invoke() {
        onMusicClick(music, recentlyPlayed)
    }
}
