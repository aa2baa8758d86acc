package com.app.beldetia.ui.tickets

/**
 * Returns null for any item, so callers can pass it where no content type is wanted.
 */
internal val nullContentType = { _: Any? -> null }
