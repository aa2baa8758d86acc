/*
 * Maps an index to the key of items[index], so the recommended list's lazy items call can use item
 * keys.
 */
package com.app.beldetia.ui.components

import kotlin.jvm.internal.Lambda

class MainMusicViewRecommendedItemKey(
    internal val key: Function1<Any?, Any?>,
    internal val items: List<*>,
) : Lambda<Any?>(1), Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
