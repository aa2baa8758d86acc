/*
 * Turns a key function of (index, movie) into an index-only one by passing items[index] along with
 * the index.
 */
package com.app.bebinim.ui.components

import com.app.beldetia.data.model.ArchiveMovie

class IndexedItemKey(
    private val key: Function2<Int, ArchiveMovie, Any>,
    private val items: List<ArchiveMovie>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items.get(index))
    }
}
