package rennolin

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the chapter file reference update.
internal class UpdateChapterFileRefernceStatement(
  private val fileReference: String?,
  private val bookId: String?,
  private val orderBook: Long?,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Indexes follow the statement's parameter order: file reference, book id, then order; nulls
   * bind SQL NULL.
   */
  override fun invoke(`$this$execute`: SqlPreparedStatement) {
    `$this$execute`.bindString(0, fileReference)
    `$this$execute`.bindString(1, bookId)
    `$this$execute`.bindLong(2, orderBook)
  }
}
