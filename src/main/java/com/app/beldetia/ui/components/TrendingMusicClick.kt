package com.app.beldetia.ui.components

import com.app.beldetia.data.model.Music

// Click handler for a trending track, passing the whole trending list along.
@kotlin.jvm.JvmInline
internal value class TrendingMusicClick(
    private val data: Triple<Music, (Music, List<Music>) -> Unit, List<Music>>,
) : () -> Unit {
    /**
     * The full trending list goes with the tapped track, so the handler receives the track and its
     * surrounding list.
     */
    override fun invoke() {
        val (music, onMusicClick, trendingMusic) = data
        onMusicClick(music, trendingMusic)
    }
}
