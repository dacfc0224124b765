/*
 * Draws one row of a lazy book list by passing the book at index to EpubBookItem.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.pririlix.seltanix.viewmodel.SharedViewModel

import rennolin.EBook

@Composable
fun LazyItemScope.EBookListItem(index: Int, items: List<EBook>, sharedViewModel: SharedViewModel) {
    val book = items[index]
    EpubBookItem(book, sharedViewModel)
}
