/*
 * Supplies one shared content-type function that returns null for every item, so all recommended
 * items report the same null content type.
 */
package com.app.beldetia.ui.components

import kotlin.jvm.internal.Lambda

class MainMusicViewRecommendedNullContentType : Lambda<Void?>(1), Function1<Any?, Void?> {

    override fun invoke(item: Any?): Void? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = MainMusicViewRecommendedNullContentType()
    }
}
