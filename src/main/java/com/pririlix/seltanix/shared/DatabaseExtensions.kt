/*
 * Extends the Database class object with two entry points: one gets the schema used to create or
 * migrate a database, and one builds a Database on a given SqlDriver.
 */
package com.pririlix.seltanix.shared

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.pririlix.seltanix.Database
import kotlin.reflect.KClass

/**
 * Lets callers use Database::class.schema and Database::class.newInstance(driver) without naming
 * the internal DatabaseImpl.
 */
public val KClass<Database>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = DatabaseImpl.Schema

public fun KClass<Database>.newInstance(driver: SqlDriver): Database = DatabaseImpl(driver)
