package rennolin

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the parameters of the epub book location update.
internal class UpdateEpubBookLocationStatement(
  private val lastLocation: String?,
  private val id: String?,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Last location binds first and id second, matching the statement's parameter order.
   */
  override fun invoke(preparedStatement: SqlPreparedStatement) {
    preparedStatement.bindString(0, lastLocation)
    preparedStatement.bindString(1, id)
  }
}
