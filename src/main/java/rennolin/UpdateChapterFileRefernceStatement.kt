/*
 * Captures the file reference, book id and order, then binds them into a prepared statement when
 * invoked.
 */
package rennolin

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the chapter file reference update.
internal class UpdateChapterFileRefernceStatement(
  private val fileReference: String?,
  private val bookId: String?,
  private val orderBook: Long?,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(preparedStatement: SqlPreparedStatement) {
    // Slots are positional and zero-based, so reordering these calls changes which value fills
    // which parameter.
    preparedStatement.bindString(0, fileReference)
    preparedStatement.bindString(1, bookId)
    preparedStatement.bindLong(2, orderBook)
  }
}
