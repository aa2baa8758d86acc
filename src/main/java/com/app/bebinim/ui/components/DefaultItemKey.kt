/*
 * A key selector that ignores its item and always returns null.
 */
package com.app.bebinim.ui.components

object DefaultItemKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
