/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.app.bebinim.ui.screens

internal fun contentTypeAt(contentType: (Any?) -> Any?, items: List<Any?>): (Int) -> Any? {
    return { index: Int -> contentType(items[index]) }
}
