package com.app.bebinim.ui.screens

/**
 * A key function that returns null for every item, whatever the item.
 */
internal val nullItemKey: (Any?) -> Any? = { null }
