package com.app.beldetia.ui.components

// Maps an item index to the content type of the item at that position.
private class ItemContentTypeLookupAlt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must lie in 0 until items.size.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
