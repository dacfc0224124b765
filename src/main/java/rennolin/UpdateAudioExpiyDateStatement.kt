package rennolin

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the audio book expiry date update.
internal class UpdateAudioExpiyDateStatement(
  private val expiryDate: String?,
  private val id: String?,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Expiry date binds first and id second, matching the statement's parameter order.
   */
  override fun invoke(preparedStatement: SqlPreparedStatement) {
    preparedStatement.bindString(0, expiryDate)
    preparedStatement.bindString(1, id)
  }
}
