/*
 * Builds one SQLDelight database from a Koin-injected driver factory and exposes its books
 * queries.
 */
package com.pririlix.seltanix.database

import com.pririlix.seltanix.Database
import rennolin.BooksQueries
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DatabaseRepository : KoinComponent {
    private val databaseDriverFactory: DriverFactory by inject()
    /**
     * Reading the injected factory here resolves it during construction.
     */
    val database: Database = Database(databaseDriverFactory.createDriver())
    val booksQueries: BooksQueries = database.booksQueries
}
