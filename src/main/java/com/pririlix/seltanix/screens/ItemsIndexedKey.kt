/*
 * Wraps a two-argument key function into a lookup by index into items.
 */
package com.pririlix.seltanix.screens

fun ItemsIndexedKey(
    key: (index: Int, item: Any?) -> Any,
    items: List<Any?>
): (index: Int) -> Any {
    return { index: Int -> key(index, items[index]) }
}
