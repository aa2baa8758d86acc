/*
 * Wraps an artist-click callback as a Function1, passing each artist id through unchanged.
 */
package com.app.beldetia.ui.components

internal class MainMusicViewArtistClick(
    internal val onArtistClick: Function1<String, Unit>,
) : Function1<String, Unit> {

    override fun invoke(artistId: String) {
        onArtistClick(artistId)
    }
}
