/*
 * Adapts a per-item key function to an index-based one: index 2 yields key(items[2]), and an
 * out-of-range index throws.
 */
package com.app.beldetia.ui.components

import kotlin.jvm.internal.Lambda

class MainMusicViewItemKey(
    internal val key: Function1<Any?, Any?>,
    internal val items: List<*>,
) : Lambda<Any?>(1), Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
