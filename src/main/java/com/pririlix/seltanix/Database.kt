/*
 * Declares the SQLDelight database as a Transacter that exposes booksQueries. Schema and invoke in
 * the companion hand off to the schema and newInstance extensions on Database::class, so callers
 * build it as Database(driver).
 */
package com.pririlix.seltanix

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.pririlix.seltanix.shared.newInstance
import com.pririlix.seltanix.shared.schema
import rennolin.BooksQueries

public interface Database : Transacter {
  public val booksQueries: BooksQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = Database::class.schema

    public operator fun invoke(driver: SqlDriver): Database = Database::class.newInstance(driver)
  }
}
