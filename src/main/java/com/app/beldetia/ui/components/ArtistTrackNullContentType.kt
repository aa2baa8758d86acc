package com.app.beldetia.ui.components

import com.app.beldetia.data.model.Music

/**
 * Every valid index yields null, and an index outside items throws.
 */
class ArtistTrackNullContentType(
    private val items: List<Music>,
) : (Int) -> Any? {
    // No content type is set; the item is only looked up by index.
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index, even though its result is discarded.
        items.get(index)
        return null
    }
}
