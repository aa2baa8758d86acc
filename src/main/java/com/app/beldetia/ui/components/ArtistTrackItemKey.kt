/*
 * Turns an (index, music) key function into an index-only one by fetching the item at that index.
 */
package com.app.beldetia.ui.components

import com.app.beldetia.data.model.Music

class ArtistTrackItemKey(
    private val key: (index: Int, item: Music) -> Any,
    private val items: List<Music>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items.get(index))
}
