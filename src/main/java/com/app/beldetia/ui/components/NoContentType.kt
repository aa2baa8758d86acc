package com.app.beldetia.ui.components

// Content type used when the items declare none.
private object NoContentType : (Any?) -> Any? {
    /**
     * Returning null puts every item in one shared content type, so any item slot may be reused
     * for any other.
     */
    override fun invoke(item: Any?): Any? = null
}
