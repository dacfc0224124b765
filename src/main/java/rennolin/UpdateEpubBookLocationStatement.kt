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
  override fun invoke(`$this$execute`: SqlPreparedStatement) {
    `$this$execute`.bindString(0, lastLocation)
    `$this$execute`.bindString(1, id)
  }
}
