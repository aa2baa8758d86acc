/*
 * Supplies a key function that returns null for every item, as a lambda and as a private object.
 */
package com.app.bebinim.ui.screens

internal val nullItemKey: (Any?) -> Any? = { null }

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
