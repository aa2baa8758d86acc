package com.app.beldetia.ui.tickets

/**
 * Returns null for any item, so callers can pass it where no key is wanted.
 */
internal val NullItemKey = { _: Any? -> null }
