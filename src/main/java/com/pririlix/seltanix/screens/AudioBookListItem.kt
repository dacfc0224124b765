/*
 * Renders one row of a lazy audiobook list. It takes the book at the given index and calls
 * stopLoading for it if the book view model's loading states have no entry for its id. It then
 * passes every dependency on to AudioBookItem.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import rennolin.AudioBook

@Composable
fun LazyItemScope.AudioBookListItem(
    index: Int,
    items: List<AudioBook>,
    bookViewModel: BookViewModel,
    databaseRepository: DatabaseRepository,
    sharedViewModel: SharedViewModel,
    bookDetailViewModel: BookDetailViewModel,
    sessionManager: SessionManager
) {
    val item = items[index]
    // The check leaves an existing loading state, such as a running download, untouched when the
    // row recomposes.
    if (!bookViewModel.loadingStates.containsKey(item.id)) {
        bookViewModel.stopLoading(item.id)
    }
    AudioBookItem(
        audio = item,
        databaseRepository = databaseRepository,
        sharedViewModel = sharedViewModel,
        bookViewModel = bookViewModel,
        bookDetailViewModel = bookDetailViewModel,
        sessionManager = sessionManager
    )
}
