package com.app.beldetia.ui.components

import com.app.beldetia.data.model.Music

// Maps a list index to the key computed from its index and item.
@kotlin.jvm.JvmInline
value class IndexedKeySelector(
    private val data: Pair<(Int, Music) -> Any, List<Music>>,
) : (Int) -> Any {
    /**
     * An index outside the list throws before the key function runs.
     */
    override fun invoke(index: Int): Any {
        val (key, items) = data
        return key(index, items[index])
    }
}
