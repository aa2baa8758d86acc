/*
 * Turns an index into keyProvider's key for items[index]; bad indexes throw.
 */
package com.app.beldetia.ui.tickets

internal class ItemKeyAt(
    val keyProvider: (Any) -> Any,
    val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyProvider(items[index])
}
