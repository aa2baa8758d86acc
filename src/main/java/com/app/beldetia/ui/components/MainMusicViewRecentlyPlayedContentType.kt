/*
 * Turns an item-based content-type function into an index-based one by looking up items[index],
 * which is the form the lazy list items call takes.
 */
package com.app.beldetia.ui.components

import kotlin.jvm.internal.Lambda

class MainMusicViewRecentlyPlayedContentType(
    internal val contentType: Function1<Any?, Any?>,
    internal val items: List<*>,
) : Lambda<Any?>(1), Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
