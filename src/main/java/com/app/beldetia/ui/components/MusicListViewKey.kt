/*
 * Maps a list index to the key derived from the item there.
 */
package com.app.beldetia.ui.components

internal class MusicListViewKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
