package com.pririlix.seltanix.screens

import rennolin.EBook

/*
Content type provider for the EBook list items of a LazyColumn
 */
internal class EBookListContentType(
    private val items: List<EBook>,
) : (Int) -> Any? {
    /**
     * Every book gives null, so all items share one content type.
     */
    override fun invoke(index: Int) = when (items[index]) {
        else -> null
    }
}
