/*
 * Opens the app's SQLite database through an Android driver.
 */
package com.pririlix.seltanix.database

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.pririlix.seltanix.Database

class DriverFactory (private val context: Context) {
    fun createDriver(): SqlDriver {
        // Passing Schema lets the driver create or migrate the file.
        return AndroidSqliteDriver(Database.Schema, context, "test.db")
    }
}
