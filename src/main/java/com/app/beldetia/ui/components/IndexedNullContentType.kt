package com.app.beldetia.ui.components

import com.app.beldetia.data.model.Music

// Content type for indexed items: reads the item but always yields null.
@kotlin.jvm.JvmInline
value class IndexedNullContentType(
    private val items: List<Music>,
) : (Int) -> Any? {
    /**
     * Indexing still throws for an out-of-range index, even though the result is discarded.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
