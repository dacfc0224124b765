/*
 * Captures the two position values and the id, then binds them into a prepared statement when
 * invoked.
 */
package rennolin

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the audio book position update.
internal class UpdateAudioBookPositionStatement(
  private val chapterPosition: Long?,
  private val durationPosition: Long?,
  private val id: String?,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(preparedStatement: SqlPreparedStatement) {
    // Slots 0 to 2 follow constructor order.
    preparedStatement.bindLong(0, chapterPosition)
    preparedStatement.bindLong(1, durationPosition)
    preparedStatement.bindString(2, id)
  }
}
