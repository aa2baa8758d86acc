package com.app.beldetia.ui.tickets

/**
 * Same index lookup as ItemKeyAt, but the provider may return null for an item with no content
 * type.
 */
internal class ItemContentTypeAt(
    val contentTypeProvider: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before the provider is called.
     */
    override fun invoke(index: Int): Any? = contentTypeProvider(items[index])
}
