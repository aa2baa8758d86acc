/*
 * Gives every season slot a null content type after indexing items, which throws if the index is
 * out of range.
 */
package com.app.bebinim.ui.components

import com.app.beldetia.data.model.Season

class SeasonContentType(
    private val items: List<Season>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
