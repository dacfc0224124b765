package com.pririlix.seltanix.screens

import rennolin.EBook

/*
Key provider for the EBook list items of a LazyColumn
 */
internal class EBookListKey(
    private val key: (Int, EBook) -> Any,
    private val items: List<EBook>,
) : (Int) -> Any {
    /**
     * The index must be within items; the key function gets both the index and its book.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
