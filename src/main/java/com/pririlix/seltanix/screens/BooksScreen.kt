/*
 * Shows the books screen. It pulls the shared, book list and book detail view models, the database
 * repository and the session manager from Koin, then hands them to BooksScreenContent.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class BooksScreen : Screen, KoinComponent {
    @Composable
    override fun Content() {
        val sharedViewModel: SharedViewModel = get()
        val bookViewModel: BookViewModel = get()
        val bookDetailsViewModel: BookDetailViewModel = get()
        val databaseRepository: DatabaseRepository = get()
        val sessionManager: SessionManager = get()


        // The arguments are passed by position, so their order must match the parameter list of
        // BooksScreenContent.
        BooksScreenContent(
            databaseRepository,
            sharedViewModel,
            bookViewModel,
            bookDetailsViewModel,
            sessionManager
        )

    }
}
