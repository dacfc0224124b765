/*
 * Gives typed reads and writes over the SQLite tables AudioBook, EBook and Chapters through one
 * SqlDriver, in the style of SQLDelight. Each read has two forms: a generic one that hands the
 * cursor columns to a caller's mapper in SELECT order, and a convenience one that builds the row
 * class from that mapper. Reads with parameters are private inner Query classes that keep their
 * arguments, rebuild their SQL on every execute and subscribe to their table through driver
 * listeners. Each write runs driver.execute and then notifyQueries with the table name, so live
 * queries on that table re-run and see the change. Nullable filter arguments switch the SQL
 * between "=" and "IS", so that passing null matches rows holding NULL.
 */
package rennolin

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, so these statements can run inside transaction blocks on the same
 * driver. The driver is shared by every method and inner query class here.
 */
public class BooksQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads every AudioBook row whose userId matches and passes its 14 columns to mapper. Cursor
   * index n is column n of the SELECT in SelectAllAudioBookQuery, so reordering either the SQL or
   * these getters breaks the mapping. id is the only column read with !!, so a row with a NULL id
   * throws NullPointerException instead of reaching mapper.
   */
  public fun <T : Any> selectAllAudioBook(userId: String?, mapper: (
    id: String,
    cover: String?,
    title: String?,
    author: String?,
    genres: String?,
    slug: String?,
    isOffline: Long?,
    chapterPosition: Long?,
    durationPosition: Long?,
    userId: String?,
    timeStamp: String?,
    fileSize: Long?,
    downloadId: String?,
    expiryDate: String?,
  ) -> T): Query<T> = SelectAllAudioBookQuery(userId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13)
    )
  }

  /**
   * The lambda names its tenth argument userId_ so it does not shadow this function's userId
   * parameter. The column value is stored, not the filter argument, although for a match they are
   * equal.
   */
  public fun selectAllAudioBook(userId: String?): Query<AudioBook> = selectAllAudioBook(userId) { id,
      cover, title, author, genres, slug, isOffline, chapterPosition, durationPosition, userId_,
      timeStamp, fileSize, downloadId, expiryDate ->
    AudioBook(
      id,
      cover,
      title,
      author,
      genres,
      slug,
      isOffline,
      chapterPosition,
      durationPosition,
      userId_,
      timeStamp,
      fileSize,
      downloadId,
      expiryDate
    )
  }

  /**
   * Reads every AudioBook row with no filter. No inner class is needed, so the library Query
   * factory is used directly with a fixed key, the table list that decides which notifications
   * re-run it, a label and the SQL. The cursor order matches selectAllAudioBook.
   */
  public fun <T : Any> selectAllUsersAudioBook(mapper: (
    id: String,
    cover: String?,
    title: String?,
    author: String?,
    genres: String?,
    slug: String?,
    isOffline: Long?,
    chapterPosition: Long?,
    durationPosition: Long?,
    userId: String?,
    timeStamp: String?,
    fileSize: Long?,
    downloadId: String?,
    expiryDate: String?,
  ) -> T): Query<T> = Query(-581093594, arrayOf("AudioBook"), driver, "Books.sq",
      "selectAllUsersAudioBook",
      """
      |SELECT AudioBook.id, AudioBook.cover, AudioBook.title, AudioBook.author, AudioBook.genres, AudioBook.slug, AudioBook.isOffline, AudioBook.chapterPosition, AudioBook.durationPosition, AudioBook.userId, AudioBook.timeStamp, AudioBook.fileSize, AudioBook.downloadId, AudioBook.expiryDate
      |FROM AudioBook
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13)
    )
  }

  /**
   * Same rows as selectAllUsersAudioBook built into AudioBook objects; with no outer parameter to
   * shadow, the lambda keeps the plain name userId.
   */
  public fun selectAllUsersAudioBook(): Query<AudioBook> = selectAllUsersAudioBook { id, cover,
      title, author, genres, slug, isOffline, chapterPosition, durationPosition, userId, timeStamp,
      fileSize, downloadId, expiryDate ->
    AudioBook(
      id,
      cover,
      title,
      author,
      genres,
      slug,
      isOffline,
      chapterPosition,
      durationPosition,
      userId,
      timeStamp,
      fileSize,
      downloadId,
      expiryDate
    )
  }

  /**
   * EBook counterpart of selectAllAudioBook with 11 columns. fileSize at index 10 is the only
   * Long. Passing a null userId selects rows whose userId is NULL, not all rows.
   */
  public fun <T : Any> selectAllEBook(userId: String?, mapper: (
    id: String,
    cover: String?,
    title: String?,
    author: String?,
    genres: String?,
    slug: String?,
    fileReference: String?,
    lastLocation: String?,
    userId: String?,
    timeStamp: String?,
    fileSize: Long?,
  ) -> T): Query<T> = SelectAllEBookQuery(userId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10)
    )
  }

  /**
   * userId_ avoids shadowing the userId parameter, as in selectAllAudioBook.
   */
  public fun selectAllEBook(userId: String?): Query<EBook> = selectAllEBook(userId) { id, cover,
      title, author, genres, slug, fileReference, lastLocation, userId_, timeStamp, fileSize ->
    EBook(
      id,
      cover,
      title,
      author,
      genres,
      slug,
      fileReference,
      lastLocation,
      userId_,
      timeStamp,
      fileSize
    )
  }

  /**
   * Reads every EBook row of all users and is re-run by any notification on the EBook table.
   */
  public fun <T : Any> selectAllUsersEBook(mapper: (
    id: String,
    cover: String?,
    title: String?,
    author: String?,
    genres: String?,
    slug: String?,
    fileReference: String?,
    lastLocation: String?,
    userId: String?,
    timeStamp: String?,
    fileSize: Long?,
  ) -> T): Query<T> = Query(-637962315, arrayOf("EBook"), driver, "Books.sq", "selectAllUsersEBook",
      """
      |SELECT EBook.id, EBook.cover, EBook.title, EBook.author, EBook.genres, EBook.slug, EBook.fileReference, EBook.lastLocation, EBook.userId, EBook.timeStamp, EBook.fileSize
      |FROM EBook
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10)
    )
  }

  public fun selectAllUsersEBook(): Query<EBook> = selectAllUsersEBook { id, cover, title, author,
      genres, slug, fileReference, lastLocation, userId, timeStamp, fileSize ->
    EBook(
      id,
      cover,
      title,
      author,
      genres,
      slug,
      fileReference,
      lastLocation,
      userId,
      timeStamp,
      fileSize
    )
  }

  /**
   * Reads only fileReference for the EBook with this id. A missing id gives zero rows, while an
   * existing row with a NULL column gives one row whose value is null. executeAsOneOrNull
   * therefore returns null in the first case and a wrapper holding null in the second.
   */
  public fun <T : Any> selectEBookFilePath(id: String, mapper: (fileReference: String?) -> T):
      Query<T> = SelectEBookFilePathQuery(id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wrapping the column keeps "row exists, value NULL" distinct from "no row".
   */
  public fun selectEBookFilePath(id: String): Query<SelectEBookFilePath> =
      selectEBookFilePath(id) { fileReference ->
    SelectEBookFilePath(
      fileReference
    )
  }

  /**
   * Reads only slug of the AudioBook with this id, nullable as stored, and follows the same
   * zero-row rule as selectEBookFilePath.
   */
  public fun <T : Any> selectAudioBookSlug(id: String, mapper: (slug: String?) -> T): Query<T> =
      SelectAudioBookSlugQuery(id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun selectAudioBookSlug(id: String): Query<SelectAudioBookSlug> = selectAudioBookSlug(id)
      { slug ->
    SelectAudioBookSlug(
      slug
    )
  }

  /**
   * expiryDate comes back as the stored string. Nothing here parses or compares it as a date.
   */
  public fun <T : Any> selectAudioBookExpiryDate(id: String, mapper: (expiryDate: String?) -> T):
      Query<T> = SelectAudioBookExpiryDateQuery(id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun selectAudioBookExpiryDate(id: String): Query<SelectAudioBookExpiryDate> =
      selectAudioBookExpiryDate(id) { expiryDate ->
    SelectAudioBookExpiryDate(
      expiryDate
    )
  }

  /**
   * Reads the lastLocation saved by updateEpubBookLocation for one EBook.
   */
  public fun <T : Any> selectEBookLastLocation(id: String, mapper: (lastLocation: String?) -> T):
      Query<T> = SelectEBookLastLocationQuery(id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun selectEBookLastLocation(id: String): Query<SelectEBookLastLocation> =
      selectEBookLastLocation(id) { lastLocation ->
    SelectEBookLastLocation(
      lastLocation
    )
  }

  /**
   * Reads every chapter of every book. Chapters.id is read with getLong(0)!!, so it is the one
   * value mapper always gets non-null. The other six columns may be null.
   */
  public fun <T : Any> selectChapterAll(mapper: (
    id: Long,
    orderBook: Long?,
    chapter: String?,
    mp3: String?,
    duration: Long?,
    fileReference: String?,
    bookId: String?,
  ) -> T): Query<T> = Query(2078241126, arrayOf("Chapters"), driver, "Books.sq", "selectChapterAll",
      """
      |SELECT Chapters.id, Chapters.orderBook, Chapters.chapter, Chapters.mp3, Chapters.duration, Chapters.fileReference, Chapters.bookId
      |FROM Chapters
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6)
    )
  }

  /**
   * Maps the seven columns straight into Chapters in SELECT order.
   */
  public fun selectChapterAll(): Query<Chapters> = selectChapterAll { id, orderBook, chapter, mp3,
      duration, fileReference, bookId ->
    Chapters(
      id,
      orderBook,
      chapter,
      mp3,
      duration,
      fileReference,
      bookId
    )
  }

  /**
   * Reads the chapters whose bookId matches. A null bookId selects chapters stored with a NULL
   * bookId. No ORDER BY is given, so row order is whatever SQLite returns, not orderBook order.
   */
  public fun <T : Any> selectBookChapters(bookId: String?, mapper: (
    id: Long,
    orderBook: Long?,
    chapter: String?,
    mp3: String?,
    duration: Long?,
    fileReference: String?,
    bookId: String?,
  ) -> T): Query<T> = SelectBookChaptersQuery(bookId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6)
    )
  }

  public fun selectBookChapters(bookId: String?): Query<Chapters> = selectBookChapters(bookId) {
      // bookId_ avoids shadowing this function's bookId parameter.
      id, orderBook, chapter, mp3, duration, fileReference, bookId_ ->
    Chapters(
      id,
      orderBook,
      chapter,
      mp3,
      duration,
      fileReference,
      bookId_
    )
  }

  /**
   * Reads full AudioBook rows matching id, with the same 14-column order and the same !! on id as
   * selectAllAudioBook.
   */
  public fun <T : Any> selectAudioBook(id: String, mapper: (
    id: String,
    cover: String?,
    title: String?,
    author: String?,
    genres: String?,
    slug: String?,
    isOffline: Long?,
    chapterPosition: Long?,
    durationPosition: Long?,
    userId: String?,
    timeStamp: String?,
    fileSize: Long?,
    downloadId: String?,
    expiryDate: String?,
  ) -> T): Query<T> = SelectAudioBookQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13)
    )
  }

  /**
   * id_ avoids shadowing the id parameter of selectAudioBook.
   */
  public fun selectAudioBook(id: String): Query<AudioBook> = selectAudioBook(id) { id_, cover,
      title, author, genres, slug, isOffline, chapterPosition, durationPosition, userId, timeStamp,
      fileSize, downloadId, expiryDate ->
    AudioBook(
      id_,
      cover,
      title,
      author,
      genres,
      slug,
      isOffline,
      chapterPosition,
      durationPosition,
      userId,
      timeStamp,
      fileSize,
      downloadId,
      expiryDate
    )
  }

  /**
   * Reads only isOffline, which is written by updateAudioBookOnline and insertFullAudioBook.
   */
  public fun <T : Any> selectOfflineAudioBook(id: String, mapper: (isOffline: Long?) -> T):
      Query<T> = SelectOfflineAudioBookQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectOfflineAudioBook(id: String): Query<SelectOfflineAudioBook> =
      selectOfflineAudioBook(id) { isOffline ->
    SelectOfflineAudioBook(
      isOffline
    )
  }

  /**
   * Reads only the stored fileSize of one AudioBook. The value is nullable, and zero rows are
   * returned for an unknown id.
   */
  public fun <T : Any> selectFileSizeAudioBook(id: String, mapper: (fileSize: Long?) -> T):
      Query<T> = SelectFileSizeAudioBookQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectFileSizeAudioBook(id: String): Query<SelectFileSizeAudioBook> =
      selectFileSizeAudioBook(id) { fileSize ->
    SelectFileSizeAudioBook(
      fileSize
    )
  }

  /**
   * Same as selectFileSizeAudioBook but against the EBook table.
   */
  public fun <T : Any> selectFileSizeEpubBook(id: String, mapper: (fileSize: Long?) -> T): Query<T>
      = SelectFileSizeEpubBookQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectFileSizeEpubBook(id: String): Query<SelectFileSizeEpubBook> =
      selectFileSizeEpubBook(id) { fileSize ->
    SelectFileSizeEpubBook(
      fileSize
    )
  }

  /**
   * Reads chapterPosition alone. durationPosition has its own query, so reading both takes two
   * queries or selectAudioBook.
   */
  public fun <T : Any> selectPositionAudioBook(id: String, mapper: (chapterPosition: Long?) -> T):
      Query<T> = SelectPositionAudioBookQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectPositionAudioBook(id: String): Query<SelectPositionAudioBook> =
      selectPositionAudioBook(id) { chapterPosition ->
    SelectPositionAudioBook(
      chapterPosition
    )
  }

  /**
   * Reads durationPosition alone. It is written together with chapterPosition by
   * updateAudioBookPosition.
   */
  public fun <T : Any> selectDurationAudioBook(id: String, mapper: (durationPosition: Long?) -> T):
      Query<T> = SelectDurationAudioBookQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectDurationAudioBook(id: String): Query<SelectDurationAudioBook> =
      selectDurationAudioBook(id) { durationPosition ->
    SelectDurationAudioBook(
      durationPosition
    )
  }

  /**
   * Overwrites lastLocation of the EBook with this id, storing NULL when lastLocation is null. An
   * id with no row changes nothing and raises no error.
   */
  public fun updateEpubBookLocation(lastLocation: String?, id: String) {
    driver.execute(1206989301,
        """
        |UPDATE EBook
        |SET lastLocation = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          // Bind indices are zero-based and follow the order of the ? marks: first the SET value,
          // then the WHERE id.
          bindString(0, lastLocation)
          bindString(1, id)
        }
    // Runs after the write, so EBook listeners such as selectAllEBook and selectEBookLastLocation
    // re-query and see the new value. Without it, live queries stay stale. Inside a transaction,
    // TransacterImpl holds the notification until commit.
    notifyQueries(1206989301) { emit ->
      emit("EBook")
    }
  }

  /**
   * Writes both positions in one UPDATE, so a reader never sees a new chapterPosition paired with
   * an old durationPosition.
   */
  public fun updateAudioBookPosition(
    chapterPosition: Long?,
    durationPosition: Long?,
    id: String,
  ) {
    driver.execute(1841963625,
        """
        |UPDATE AudioBook
        |SET chapterPosition = ?, durationPosition = ?
        |WHERE id = ?
        """.trimMargin(), 3) {
          // Index 0 is chapterPosition and index 1 is durationPosition, matching the SET list.
          // Index 2 is the WHERE id.
          bindLong(0, chapterPosition)
          bindLong(1, durationPosition)
          bindString(2, id)
        }
    // Notifies AudioBook listeners, including selectPositionAudioBook and selectDurationAudioBook.
    notifyQueries(1841963625) { emit ->
      emit("AudioBook")
    }
  }

  /**
   * Stores the given isOffline value, or NULL when it is null, for the AudioBook with this id.
   * Only that one column changes.
   */
  public fun updateAudioBookOnline(isOffline: Long?, id: String) {
    driver.execute(-474771565,
        """
        |UPDATE AudioBook
        |SET isOffline = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindLong(0, isOffline)
          bindString(1, id)
        }
    // Tells AudioBook queries such as selectOfflineAudioBook to re-run.
    notifyQueries(-474771565) { emit ->
      emit("AudioBook")
    }
  }

  /**
   * Stores expiryDate exactly as given. Nothing here validates the format that
   * selectAudioBookExpiryDate later returns.
   */
  public fun updateAudioExpiyDate(expiryDate: String?, id: String) {
    driver.execute(-661137020,
        """
        |UPDATE AudioBook
        |SET expiryDate = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindString(0, expiryDate)
          bindString(1, id)
        }
    notifyQueries(-661137020) { emit ->
      emit("AudioBook")
    }
  }

  /**
   * Picks chapters by bookId and orderBook, not by chapter id, and updates every row matching
   * both. For example, bookId "b1" with orderBook 3 runs WHERE bookId = ? AND orderBook = ?. A
   * null bookId runs WHERE bookId IS ?, because "= NULL" matches nothing in SQL.
   */
  public fun updateChapterFileRefernce(
    fileReference: String?,
    bookId: String?,
    orderBook: Long?,
  ) {
    // The key is null because the text has up to four forms, depending on which arguments are
    // null, so the driver is not given one fixed key for different statements.
    driver.execute(null, """
        |UPDATE Chapters
        |SET fileReference = ?
        |WHERE bookId ${ if (bookId == null) "IS" else "=" } ? AND orderBook ${ if (orderBook == null) "IS" else "=" } ?
        """.trimMargin(), 3) {
          // Values are bound even when null. With IS, a bound NULL matches NULL columns.
          bindString(0, fileReference)
          bindString(1, bookId)
          bindLong(2, orderBook)
        }
    // The notify key is fixed even though the execute key is null, and it notifies Chapters
    // listeners such as selectBookChapters.
    notifyQueries(-1556068518) { emit ->
      emit("Chapters")
    }
  }

  /**
   * Same matching as updateChapterFileRefernce, but it sets mp3 instead of fileReference.
   */
  public fun updateChaptermp3Reference(
    mp3: String?,
    bookId: String?,
    orderBook: Long?,
  ) {
    // The null key has the same reason as in updateChapterFileRefernce: the SQL text varies with
    // the nullity of bookId and orderBook.
    driver.execute(null, """
        |UPDATE Chapters
        |SET mp3 = ?
        |WHERE bookId ${ if (bookId == null) "IS" else "=" } ? AND orderBook ${ if (orderBook == null) "IS" else "=" } ?
        """.trimMargin(), 3) {
          bindString(0, mp3)
          bindString(1, bookId)
          bindLong(2, orderBook)
        }
    notifyQueries(1706815241) { emit ->
      emit("Chapters")
    }
  }

  /**
   * Deletes every chapter whose bookId matches, or whose bookId is NULL when null is passed. The
   * AudioBook row itself is left alone, so removing a whole book also needs deleteAudioBook or
   * deleteUsersAudioBook.
   */
  public fun deleteAllAudioBookChapters(bookId: String?) {
    driver.execute(null, """DELETE FROM Chapters WHERE bookId ${ if (bookId == null) "IS" else "=" } ?""", 1) {
          bindString(0, bookId)
        }
    notifyQueries(60669733) { emit ->
      emit("Chapters")
    }
  }

  /**
   * Deletes only when both id and userId match. A null userId matches only rows whose userId is
   * NULL, so passing null does not delete another user's row.
   */
  public fun deleteAudioBook(id: String, userId: String?) {
    driver.execute(null, """DELETE FROM AudioBook WHERE id = ? AND userId ${ if (userId == null) "IS" else "=" } ?""", 2) {
          bindString(0, id)
          bindString(1, userId)
        }
    notifyQueries(1302943358) { emit ->
      emit("AudioBook")
    }
  }

  /**
   * Deletes by id alone, whatever the userId. The id is never null, so a fixed statement key can
   * be used.
   */
  public fun deleteUsersAudioBook(id: String) {
    driver.execute(-522277000, """DELETE FROM AudioBook WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(-522277000) { emit ->
      emit("AudioBook")
    }
  }

  /**
   * EBook counterpart of deleteAudioBook, with the same IS/= switch on userId.
   */
  public fun deleteEpubBook(id: String, userId: String?) {
    driver.execute(null, """DELETE FROM EBook WHERE id = ? AND userId ${ if (userId == null) "IS" else "=" } ?""", 2) {
          bindString(0, id)
          bindString(1, userId)
        }
    notifyQueries(422287618) { emit ->
      emit("EBook")
    }
  }

  /**
   * Deletes the EBook with this id for any user and notifies EBook listeners.
   */
  public fun deleteUsersEpubBook(id: String) {
    driver.execute(-1714800440, """DELETE FROM EBook WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(-1714800440) { emit ->
      emit("EBook")
    }
  }

  /**
   * Inserts one EBook from separate values. It writes the same 11 columns as insertFullEBook,
   * which takes an EBook object instead.
   */
  public fun insertEpubItems(
    id: String,
    cover: String?,
    title: String?,
    author: String?,
    genres: String?,
    slug: String?,
    fileReference: String?,
    lastLocation: String?,
    userId: String?,
    timeStamp: String?,
    fileSize: Long?,
  ) {
    driver.execute(1792728953,
        """
        |INSERT INTO EBook(id, cover, title, author, genres, slug, fileReference, lastLocation, userId, timeStamp, fileSize)
        |VALUES ( ?,?, ?, ? ,? , ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          // Binds follow the column list: indices 0 to 9 are strings and 10 is fileSize as a Long.
          bindString(0, id)
          bindString(1, cover)
          bindString(2, title)
          bindString(3, author)
          bindString(4, genres)
          bindString(5, slug)
          bindString(6, fileReference)
          bindString(7, lastLocation)
          bindString(8, userId)
          bindString(9, timeStamp)
          bindLong(10, fileSize)
        }
    notifyQueries(1792728953) { emit ->
      emit("EBook")
    }
  }

  /**
   * Inserts an AudioBook without isOffline in the column list, so that column gets the table's
   * declared default, or NULL if none is declared. Use insertFullAudioBook or
   * updateAudioBookOnline to set it.
   */
  public fun insertItems(
    id: String,
    cover: String?,
    title: String?,
    author: String?,
    genres: String?,
    slug: String?,
    chapterPosition: Long?,
    durationPosition: Long?,
    userId: String?,
    timeStamp: String?,
    fileSize: Long?,
    downloadId: String?,
    expiryDate: String?,
  ) {
    driver.execute(-600723055,
        """
        |INSERT INTO AudioBook(id, cover, title, author, genres, slug, chapterPosition, durationPosition, userId, timeStamp, fileSize, downloadId, expiryDate)
        |VALUES ( ?,?, ?, ? ,? , ?, ?,?,?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
          bindString(0, id)
          bindString(1, cover)
          bindString(2, title)
          bindString(3, author)
          bindString(4, genres)
          bindString(5, slug)
          // Index 6 is chapterPosition here, because isOffline is absent. Every later index is one
          // lower than in insertFullAudioBook.
          bindLong(6, chapterPosition)
          bindLong(7, durationPosition)
          bindString(8, userId)
          bindString(9, timeStamp)
          bindLong(10, fileSize)
          bindString(11, downloadId)
          bindString(12, expiryDate)
        }
    // Inserted rows notify AudioBook listeners, so selectAllAudioBook lists update.
    notifyQueries(-600723055) { emit ->
      emit("AudioBook")
    }
  }

  /**
   * Inserts all 14 AudioBook columns from one object, in the same order the select methods read
   * them.
   */
  public fun insertFullAudioBook(book: AudioBook): Unit {
    driver.execute(-1464383775,
        """
        |INSERT INTO AudioBook(id, cover, title, author, genres, slug, isOffline, chapterPosition, durationPosition, userId, timeStamp, fileSize, downloadId, expiryDate)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 14) {
          bindString(0, book.id)
          bindString(1, book.cover)
          bindString(2, book.title)
          bindString(3, book.author)
          bindString(4, book.genres)
          bindString(5, book.slug)
          // isOffline sits at index 6, so indices 7 to 13 are one higher than the matching binds
          // in insertItems.
          bindLong(6, book.isOffline)
          bindLong(7, book.chapterPosition)
          bindLong(8, book.durationPosition)
          bindString(9, book.userId)
          bindString(10, book.timeStamp)
          bindLong(11, book.fileSize)
          bindString(12, book.downloadId)
          bindString(13, book.expiryDate)
        }
    notifyQueries(-1464383775) { emit ->
      emit("AudioBook")
    }
  }

  /**
   * Inserts all 11 EBook columns from one object, in the order selectAllEBook reads them.
   */
  public fun insertFullEBook(book: EBook): Unit {
    driver.execute(992910576,
        """
        |INSERT INTO EBook(id, cover, title, author, genres, slug, fileReference, lastLocation, userId, timeStamp, fileSize)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(0, book.id)
          bindString(1, book.cover)
          bindString(2, book.title)
          bindString(3, book.author)
          bindString(4, book.genres)
          bindString(5, book.slug)
          bindString(6, book.fileReference)
          bindString(7, book.lastLocation)
          bindString(8, book.userId)
          bindString(9, book.timeStamp)
          bindLong(10, book.fileSize)
        }
    notifyQueries(992910576) { emit ->
      emit("EBook")
    }
  }

  /**
   * Inserts five columns from a Chapters object. chapters.id is not part of the column list, so
   * this statement does not store it.
   */
  public fun insertFullChapter(chapters: Chapters): Unit {
    driver.execute(4336591,
        """
        |INSERT INTO Chapters(orderBook, chapter, mp3, duration, fileReference)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          // Binds follow the column list: orderBook, chapter, mp3, duration, fileReference.
          bindLong(0, chapters.orderBook)
          bindString(1, chapters.chapter)
          bindString(2, chapters.mp3)
          bindLong(3, chapters.duration)
          bindString(4, chapters.fileReference)
        }
    notifyQueries(4336591) { emit ->
      emit("Chapters")
    }
  }

  /**
   * Inserts a chapter including bookId, which is the value selectBookChapters,
   * deleteAllAudioBookChapters and the chapter updates filter on.
   */
  public fun insertChapterItems(
    orderBook: Long?,
    chapter: String?,
    mp3: String?,
    duration: Long?,
    fileReference: String?,
    bookId: String?,
  ) {
    driver.execute(-1853956990,
        """
        |INSERT INTO Chapters(orderBook, chapter, mp3, duration, fileReference, bookId)
        |VALUES ( ?, ?, ? ,? , ?, ?)
        """.trimMargin(), 6) {
          bindLong(0, orderBook)
          bindString(1, chapter)
          bindString(2, mp3)
          bindLong(3, duration)
          bindString(4, fileReference)
          // bookId is last, at index 5, matching its place in the column list.
          bindString(5, bookId)
        }
    notifyQueries(-1853956990) { emit ->
      emit("Chapters")
    }
  }

  /**
   * A Query that keeps its userId filter and builds its SQL on each execute. Being inner gives it
   * the outer driver. Listeners are registered on AudioBook, so any write that emits AudioBook
   * makes it re-run.
   */
  private inner class SelectAllAudioBookQuery<out T : Any>(
    public val userId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the AudioBook table name. It must match the name the writers emit, or this
     * query is never refreshed.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("AudioBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("AudioBook", listener = listener)
    }

    /**
     * For example, userId "u1" runs WHERE userId = ? with "u1" bound, while null runs WHERE userId
     * IS ? with NULL bound. The two texts differ, so the key passed is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT AudioBook.id, AudioBook.cover, AudioBook.title, AudioBook.author, AudioBook.genres, AudioBook.slug, AudioBook.isOffline, AudioBook.chapterPosition, AudioBook.durationPosition, AudioBook.userId, AudioBook.timeStamp, AudioBook.fileSize, AudioBook.downloadId, AudioBook.expiryDate
    |FROM AudioBook WHERE userId ${ if (userId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, userId)
    }

    /**
     * The label omits the bound userId, so two instances with different filters print the same.
     */
    override fun toString(): String = "Books.sq:selectAllAudioBook"
  }

  /**
   * EBook version of SelectAllAudioBookQuery: it listens on EBook and switches between IS and = on
   * userId.
   */
  private inner class SelectAllEBookQuery<out T : Any>(
    public val userId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EBook", listener = listener)
    }

    /**
     * Same null-key reason as SelectAllAudioBookQuery, since the text depends on whether userId is
     * null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT EBook.id, EBook.cover, EBook.title, EBook.author, EBook.genres, EBook.slug, EBook.fileReference, EBook.lastLocation, EBook.userId, EBook.timeStamp, EBook.fileSize
    |FROM EBook WHERE userId ${ if (userId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, userId)
    }

    override fun toString(): String = "Books.sq:selectAllEBook"
  }

  /**
   * The id filter is non-null, so the SQL has one form and can pass a fixed key. It listens on
   * EBook.
   */
  private inner class SelectEBookFilePathQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EBook", listener = listener)
    }

    /**
     * trimMargin removes the leading | from the second line, and leaves the first line, which has
     * no margin, as is.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1034209731, """SELECT fileReference
    |FROM EBook WHERE id = ?""".trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Books.sq:selectEBookFilePath"
  }

  /**
   * Reads slug for one id and listens on AudioBook, so any AudioBook write, even one that leaves
   * slug unchanged, re-runs it.
   */
  private inner class SelectAudioBookSlugQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("AudioBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("AudioBook", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1703789208, """SELECT slug
    |FROM AudioBook WHERE id = ?""".trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Books.sq:selectAudioBookSlug"
  }

  /**
   * Reads expiryDate for one id. It is re-run by updateAudioExpiyDate and by every other AudioBook
   * write.
   */
  private inner class SelectAudioBookExpiryDateQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("AudioBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("AudioBook", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-330235474, """SELECT expiryDate
    |FROM AudioBook WHERE id = ?""".trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Books.sq:selectAudioBookExpiryDate"
  }

  /**
   * Reads lastLocation for one EBook id and is refreshed by updateEpubBookLocation through the
   * EBook notification.
   */
  private inner class SelectEBookLastLocationQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EBook", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(639142119, """SELECT lastLocation
    |FROM EBook WHERE id = ?""".trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Books.sq:selectEBookLastLocation"
  }

  /**
   * Holds the nullable bookId filter and listens on Chapters, the table emitted by every chapter
   * insert, update and delete above.
   */
  private inner class SelectBookChaptersQuery<out T : Any>(
    public val bookId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Chapters", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Chapters", listener = listener)
    }

    /**
     * bookId null runs WHERE bookId IS ?, which matches chapters with a NULL bookId. A non-null
     * bookId runs WHERE bookId = ?. The key is null for the same reason as in the other nullable
     * reads.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Chapters.id, Chapters.orderBook, Chapters.chapter, Chapters.mp3, Chapters.duration, Chapters.fileReference, Chapters.bookId
    |FROM Chapters WHERE bookId ${ if (bookId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, bookId)
    }

    override fun toString(): String = "Books.sq:selectBookChapters"
  }

  /**
   * Reads the full AudioBook row for one id, with a fixed key because id is non-null.
   */
  private inner class SelectAudioBookQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("AudioBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("AudioBook", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-22916531, """SELECT AudioBook.id, AudioBook.cover, AudioBook.title, AudioBook.author, AudioBook.genres, AudioBook.slug, AudioBook.isOffline, AudioBook.chapterPosition, AudioBook.durationPosition, AudioBook.userId, AudioBook.timeStamp, AudioBook.fileSize, AudioBook.downloadId, AudioBook.expiryDate
    |FROM AudioBook WHERE id = ?""".trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Books.sq:selectAudioBook"
  }

  /**
   * Reads isOffline for one id and is refreshed by any write that emits AudioBook.
   */
  private inner class SelectOfflineAudioBookQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("AudioBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("AudioBook", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1404671758, """SELECT isOffline
    |FROM AudioBook WHERE id = ?""".trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Books.sq:selectOfflineAudioBook"
  }

  /**
   * Reads the AudioBook fileSize for one id.
   */
  private inner class SelectFileSizeAudioBookQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("AudioBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("AudioBook", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2091075280, """SELECT fileSize
    |FROM AudioBook WHERE id = ?""".trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Books.sq:selectFileSizeAudioBook"
  }

  /**
   * Same as SelectFileSizeAudioBookQuery but against EBook. It listens on EBook, so AudioBook
   * writes do not re-run it.
   */
  private inner class SelectFileSizeEpubBookQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EBook", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1626859504, """SELECT fileSize
    |FROM EBook WHERE id = ?""".trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Books.sq:selectFileSizeEpubBook"
  }

  /**
   * Reads chapterPosition for one id. updateAudioBookPosition notifies AudioBook, which re-runs
   * it.
   */
  private inner class SelectPositionAudioBookQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("AudioBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("AudioBook", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-544814812, """SELECT chapterPosition
    |FROM AudioBook WHERE id = ?""".trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Books.sq:selectPositionAudioBook"
  }

  /**
   * Reads durationPosition for one id and shares the AudioBook listener with every other AudioBook
   * read.
   */
  private inner class SelectDurationAudioBookQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("AudioBook", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("AudioBook", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-130949863, """SELECT durationPosition
    |FROM AudioBook WHERE id = ?""".trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    /**
     * The label names only Books.sq and the query, not the bound id.
     */
    override fun toString(): String = "Books.sq:selectDurationAudioBook"
  }
}
