package com.app.beldetia.ui.components

// Maps an item index to the content type of the item at that position.
private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * A null result groups the item with all items of no declared type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
