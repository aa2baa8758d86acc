package com.app.beldetia.ui.components

// Maps an item index to the key of the item at that position.
private class ItemKeyLookupAlt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Throws when the index is outside the items list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
