/*
 * Turns an item-based content-type function into an index-based one by reading items[index].
 */
package com.app.bebinim.ui.components

class ItemContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
