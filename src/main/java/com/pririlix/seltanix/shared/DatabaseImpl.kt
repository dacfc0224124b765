/*
 * SQLDelight database that exposes the books queries over the given driver and defines the schema
 * at version 5. A fresh database runs create, which builds the AudioBook, EBook and Chapters
 * tables with every current column. An existing one runs migrate, which applies the ALTER TABLE
 * steps between the old and new versions and pauses after each callback's version to run its
 * block. The CREATE statements and the migration steps must stay in step so that both paths end
 * with the same columns.
 */
package com.pririlix.seltanix.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.pririlix.seltanix.Database
import rennolin.BooksQueries

internal class DatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), Database {
  override val booksQueries: BooksQueries = BooksQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 5

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      driver.execute(null, """
          |CREATE TABLE AudioBook (
          |    id TEXT PRIMARY KEY NOT NULL,
          |    cover TEXT ,
          |    title TEXT,
          |    author TEXT,
          |    genres TEXT,
          |    slug TEXT,
          |    isOffline INTEGER,
          |    chapterPosition INTEGER,
          |    durationPosition INTEGER,
          |    userId TEXT,
          |    timeStamp TEXT,
          |    fileSize INTEGER,
          |    downloadId TEXT,
          |    expiryDate TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE EBook (
          |    id TEXT PRIMARY KEY NOT NULL,
          |    cover TEXT ,
          |    title TEXT,
          |    author TEXT,
          |    genres TEXT,
          |    slug TEXT,
          |    fileReference TEXT,
          |    lastLocation TEXT,
          |    userId TEXT,
          |    timeStamp TEXT,
          |    fileSize INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE Chapters (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    orderBook INTEGER,
          |    chapter TEXT,
          |    mp3 TEXT,
          |    duration INTEGER,
          |    fileReference TEXT,
          |    bookId TEXT ,
          |    FOREIGN KEY(bookId) REFERENCES AudioBook(id)
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      // Migrate step by step, running each callback right after its version has been reached
      var lastVersion = oldVersion
      // Only callbacks with afterVersion in [oldVersion, newVersion) run, in ascending order; e.g.
      // from 2 to 5 with a callback after 3, steps 2 and 3 run via migrateInternal(2, 4), then the
      // block, then step 4 via migrateInternal(4, 5).
      callbacks.filter { it.afterVersion in oldVersion until newVersion }
          .sortedBy { it.afterVersion }
          .forEach { callback ->
        migrateInternal(driver, lastVersion, callback.afterVersion + 1)
        callback.block(driver)
        lastVersion = callback.afterVersion + 1
      }
      // Runs the steps left after the last callback; skipped when the last callback sat at
      // newVersion - 1, since nothing remains.
      if (lastVersion < newVersion) {
        migrateInternal(driver, lastVersion, newVersion)
      }
      return QueryResult.Unit
    }

    // Step n runs only when oldVersion <= n < newVersion, so each call applies exactly the
    // upgrades between the two versions, and equal versions apply nothing.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, "ALTER TABLE EBook ADD COLUMN timeStamp TEXT", 0)
        driver.execute(null, "ALTER TABLE AudioBook ADD COLUMN timeStamp TEXT", 0)
      }

      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, "ALTER TABLE EBook ADD COLUMN fileSize INTEGER", 0)
        driver.execute(null, "ALTER TABLE AudioBook ADD COLUMN fileSize INTEGER", 0)
      }

      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null, "ALTER TABLE AudioBook ADD COLUMN downloadId TEXT", 0)
      }

      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null, "ALTER TABLE AudioBook ADD COLUMN expiryDate TEXT", 0)
      }

      return QueryResult.Unit
    }
  }
}
