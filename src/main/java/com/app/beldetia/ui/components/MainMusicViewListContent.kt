package com.app.beldetia.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import com.app.beldetia.data.model.Artist
import com.app.beldetia.data.model.Music
import com.app.beldetia.data.model.MusicCategory

/**
 * MainMusicView's list content: holds the fourteen values that mainMusicViewContent builds the list
 * from, so that one instance can be passed as the LazyColumn's content.
 */
class MainMusicViewListContent(
    @JvmField val categories: List<MusicCategory>,
    @JvmField val popularArtists: List<Artist>,
    @JvmField val followedArtists: List<Artist>,
    @JvmField val trendingMusic: List<Music>,
    @JvmField val newReleases: List<Music>,
    @JvmField val recentlyPlayed: List<Music>,
    @JvmField val recommendedMusic: List<Music>,
    @JvmField val allMusic: List<Music>,
    @JvmField val onMusicClick: Function2<Music, List<Music>, Unit>,
    @JvmField val recommendationType: String,
    @JvmField val onToggleFollowedArtists: Function0<Unit>,
    @JvmField val showFollowedArtists: Boolean,
    @JvmField val onCategoryClick: Function1<MusicCategory, Unit>,
    @JvmField val onArtistClick: Function1<String, Unit>,
) : Function1<LazyListScope, Unit> {

    /**
     * Arguments go by position in the constructor's order, which must match mainMusicViewContent's
     * parameters. Five List<Music> sit side by side from trendingMusic to allMusic, so swapping
     * two of them still compiles.
     */
    override fun invoke(scope: LazyListScope) {
        // MainMusicView's list content, built in the given LazyListScope.
        scope.mainMusicViewContent(categories, popularArtists, followedArtists, trendingMusic, newReleases,
            recentlyPlayed, recommendedMusic, allMusic, onMusicClick, recommendationType,
            onToggleFollowedArtists, showFollowedArtists, onCategoryClick, onArtistClick)
    }
}
