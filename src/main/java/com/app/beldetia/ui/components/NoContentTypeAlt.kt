package com.app.beldetia.ui.components

// Content type used when the items declare none.
private object NoContentTypeAlt : (Any?) -> Any? {
    /**
     * A null type makes all items share one reuse pool.
     */
    override fun invoke(item: Any?): Any? = null
}
