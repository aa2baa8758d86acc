package com.app.bebinim.ui.components

import com.app.beldetia.data.model.ArchiveMovie

/**
 * Every item gets a null content type. The lookup still throws on an out-of-range index.
 */
class IndexedItemContentType(
    private val items: List<ArchiveMovie>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // All items share the same (null) content type
        items.get(index)
        return null
    }
}
