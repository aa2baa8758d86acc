package com.app.bebinim.ui.screens

/**
 * Returns null for every item, so no item gets an explicit key or content type.
 */
private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
