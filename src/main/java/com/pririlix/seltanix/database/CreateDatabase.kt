/*
 * createDatabase builds a Database over a driver it takes from the factory. doDatabaseThings wraps
 * a driver it is given in the same way.
 */
package com.pririlix.seltanix.database

import app.cash.sqldelight.db.SqlDriver
import com.pririlix.seltanix.Database

/**
 * Each call creates a fresh driver, separate from the one DatabaseRepository holds.
 */
fun createDatabase(driverFactory: DriverFactory) : Database {
    val driver = driverFactory.createDriver()
    return Database(driver)
    }

fun doDatabaseThings(driver: SqlDriver) {
    val database = Database(driver)
   val booksQueries =  database.booksQueries

}
