/*
 * Captures the mp3 value, book id and order, then binds them into a prepared statement when
 * invoked.
 */
package rennolin

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the chapter mp3 reference update.
internal class UpdateChapterMp3ReferenceStatement(
  private val mp3: String?,
  private val bookId: String?,
  private val orderBook: Long?,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(preparedStatement: SqlPreparedStatement) {
    // Slot indexes start at 0 and run in constructor order.
    preparedStatement.bindString(0, mp3)
    preparedStatement.bindString(1, bookId)
    preparedStatement.bindLong(2, orderBook)
  }
}
