package com.app.bebinim.ui.screens

/**
 * Adapts a per-item key function into an index-based one; the index must be within items.
 */
internal fun itemKeyAt(key: (Any?) -> Any?, items: List<Any?>): (Int) -> Any? {
    return { index: Int -> key(items[index]) }
}
