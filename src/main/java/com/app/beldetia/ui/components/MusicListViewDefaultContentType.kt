/*
 * Gives every item the same null content type.
 */
package com.app.beldetia.ui.components

object MusicListViewDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
