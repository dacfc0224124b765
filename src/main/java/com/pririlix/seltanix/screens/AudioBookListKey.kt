/*
 * Turns a key function of index and book into a lookup by index alone.
 */
package com.pririlix.seltanix.screens

import rennolin.AudioBook

class AudioBookListKey(
    private val key: (Int, AudioBook) -> Any,
    private val items: List<AudioBook>
) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
