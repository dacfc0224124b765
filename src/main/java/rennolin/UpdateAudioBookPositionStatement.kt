package rennolin

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the audio book position update.
internal class UpdateAudioBookPositionStatement(
  private val chapterPosition: Long?,
  private val durationPosition: Long?,
  private val id: String?,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Indexes follow the statement's parameter order: chapter position, duration position, then id;
   * nulls bind SQL NULL.
   */
  override fun invoke(`$this$execute`: SqlPreparedStatement) {
    `$this$execute`.bindLong(0, chapterPosition)
    `$this$execute`.bindLong(1, durationPosition)
    `$this$execute`.bindString(2, id)
  }
}
