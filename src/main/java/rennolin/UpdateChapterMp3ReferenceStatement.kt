package rennolin

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the chapter mp3 reference update.
internal class UpdateChapterMp3ReferenceStatement(
  private val mp3: String?,
  private val bookId: String?,
  private val orderBook: Long?,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Indexes follow the statement's parameter order: mp3, book id, then order; nulls bind SQL NULL.
   */
  override fun invoke(`$this$execute`: SqlPreparedStatement) {
    `$this$execute`.bindString(0, mp3)
    `$this$execute`.bindString(1, bookId)
    `$this$execute`.bindLong(2, orderBook)
  }
}
