/*
 * Checks the database schema on Android SQLite under Robolectric. A fresh database must store and
 * return every AudioBook column and a chapter. Databases built by hand at versions 1 to 4 must be
 * migrated by the driver with their rows kept and the expiryDate column usable.
 */
package com.pririlix.seltanix.database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.pririlix.seltanix.Database
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import rennolin.AudioBook

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DatabaseSchemaTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each name is its own database file, which the driver creates or migrates with
     * Database.Schema when it is first used.
     */
    private fun open(name: String) = Database(AndroidSqliteDriver(Database.Schema, context, name)).booksQueries

    @Test
    fun freshInstallCreatesAllColumns() {
        val q = open("fresh.db")
        val book = AudioBook("a1", "c", "Titel", "Auteur", "Roman", "titel", 1, 2, 30, "u", "t", 9, "d", "2030-01-01")
        q.insertFullAudioBook(book)
        q.insertChapterItems(1, "Hoofdstuk 1", "1.mp3", 60, "", "a1")
        // Compares whole rows, so every column written must come back unchanged.
        assertEquals(listOf(book), q.selectAllAudioBook("u").executeAsList())
        assertEquals("Hoofdstuk 1", q.selectBookChapters("a1").executeAsOne().chapter)
    }

    @Test
    fun migrationFromEachOldVersionKeepsRows() {
        for (v in 1..4) {
            val file = context.getDatabasePath("v$v.db").apply { parentFile!!.mkdirs() }
            SQLiteDatabase.openOrCreateDatabase(file, null).apply {
                // Extra columns per version: v1 has none, and v2 adds timeStamp, v3 fileSize and
                // v4 downloadId to AudioBook. EBook stops at two extras.
                val audioExtra = listOf("timeStamp TEXT", "fileSize INTEGER", "downloadId TEXT").take(v - 1)
                val ebookExtra = listOf("timeStamp TEXT", "fileSize INTEGER").take(v - 1)
                execSQL("CREATE TABLE AudioBook (id TEXT PRIMARY KEY NOT NULL, cover TEXT, title TEXT, author TEXT, genres TEXT, slug TEXT, isOffline INTEGER, chapterPosition INTEGER, durationPosition INTEGER, userId TEXT" + audioExtra.joinToString("") { ", $it" } + ")")
                execSQL("CREATE TABLE EBook (id TEXT PRIMARY KEY NOT NULL, cover TEXT, title TEXT, author TEXT, genres TEXT, slug TEXT, fileReference TEXT, lastLocation TEXT, userId TEXT" + ebookExtra.joinToString("") { ", $it" } + ")")
                execSQL("CREATE TABLE Chapters (id INTEGER PRIMARY KEY AUTOINCREMENT, orderBook INTEGER, chapter TEXT, mp3 TEXT, duration INTEGER, fileReference TEXT, bookId TEXT, FOREIGN KEY(bookId) REFERENCES AudioBook(id))")
                // One row per table with only some columns set, so the migrated values can be
                // checked.
                execSQL("INSERT INTO AudioBook (id, title, isOffline, chapterPosition, userId) VALUES ('a$v', 'Luisterboek', 1, 3, 'u')")
                execSQL("INSERT INTO EBook (id, title, lastLocation, userId) VALUES ('e$v', 'Ebook', 'cfi', 'u')")
                execSQL("INSERT INTO Chapters (orderBook, chapter, bookId) VALUES (1, 'Hoofdstuk 1', 'a$v')")
                // Sets the stored schema version to v, so the driver migrates from v upward when
                // the file is opened.
                version = v
                close()
            }
            val q = open("v$v.db")
            val audio = q.selectAllAudioBook("u").executeAsOne()
            assertEquals(listOf("a$v", "Luisterboek", 1L, 3L), listOf(audio.id, audio.title, audio.isOffline, audio.chapterPosition))
            assertEquals("cfi", q.selectEBookLastLocation("e$v").executeAsOne().lastLocation)
            assertEquals("Hoofdstuk 1", q.selectBookChapters("a$v").executeAsOne().chapter)
            // No old layout has expiryDate, so writing and reading it shows that the migration
            // added the column.
            q.updateAudioExpiyDate("2030-01-01", "a$v")
            assertEquals("2030-01-01", q.selectAudioBookExpiryDate("a$v").executeAsOne().expiryDate)
        }
    }
}
