/*
 * Turns a key function of index and season into a key lookup that takes only the index.
 */
package com.app.bebinim.ui.components

import com.app.beldetia.data.model.Season

class SeasonItemKey(
    private val key: (Int, Season) -> Any,
    private val items: List<Season>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
