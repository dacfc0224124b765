package com.pririlix.seltanix.screens

import rennolin.AudioBook

class AudioBookListContentType(
    private val items: List<AudioBook>
) :
    (Int) -> Any? {
    /**
     * Always null, so every item shares one type. A bad index throws first.
     */
    override fun invoke(index: Int): Any? {
        // No content type is used; the lookup only checks the index
        items[index]
        return null
    }
}
