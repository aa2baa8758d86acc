package com.app.beldetia.ui.components

// Maps an item index to the key of the item at that position.
private class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * The index must lie in 0 until items.size, otherwise items[index] throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
