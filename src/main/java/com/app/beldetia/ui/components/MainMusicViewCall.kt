/*
 * Bundles the fourteen arguments of one MainMusicView call into a single object, and invoking the
 * instance inside a composable passes them on unchanged in MainMusicView's parameter order.
 */
package com.app.beldetia.ui.components

import androidx.compose.runtime.Composable
import com.app.beldetia.data.model.Artist
import com.app.beldetia.data.model.Music
import com.app.beldetia.data.model.MusicCategory

/**
 * Holds the arguments of one MainMusicView call; invoking it calls MainMusicView with them.
 */
class MainMusicViewCall(
    @JvmField val categories: List<MusicCategory>,
    @JvmField val popularArtists: List<Artist>,
    @JvmField val followedArtists: List<Artist>,
    @JvmField val showFollowedArtists: Boolean,
    @JvmField val trendingMusic: List<Music>,
    @JvmField val newReleases: List<Music>,
    @JvmField val recentlyPlayed: List<Music>,
    @JvmField val recommendedMusic: List<Music>,
    @JvmField val recommendationType: String,
    @JvmField val allMusic: List<Music>,
    @JvmField val onCategoryClick: Function1<MusicCategory, Unit>,
    @JvmField val onArtistClick: Function1<String, Unit>,
    @JvmField val onToggleFollowedArtists: Function0<Unit>,
    @JvmField val onMusicClick: Function2<Music, List<Music>, Unit>,
) {

    @Composable
    operator fun invoke() {
        // The arguments are positional. Five of the fields are List<Music>, so swapping two of
        // them here would still compile but would fill the wrong sections.
        MainMusicView(categories, popularArtists, followedArtists, showFollowedArtists, trendingMusic,
            newReleases, recentlyPlayed, recommendedMusic, recommendationType, allMusic, onCategoryClick,
            onArtistClick, onToggleFollowedArtists, onMusicClick)
    }
}
