package com.pririlix.seltanix.screens

/**
 * The index is still read, so an out-of-range index throws.
 */
fun ItemsIndexedContentType(items: List<Any?>): (Int) -> Any? {
    // The item is read, but every item shares the default (null) content type.
    return { index: Int ->
        items[index]
        null
    }
}
