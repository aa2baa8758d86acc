/*
 * Turns a per-item key function into a lookup by list index, both as a lambda and as an equivalent
 * private function class.
 */
package com.app.bebinim.ui.screens

internal fun itemKeyAt(key: (Any?) -> Any?, items: List<Any?>): (Int) -> Any? {
    return { index: Int -> key(items[index]) }
}

private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
