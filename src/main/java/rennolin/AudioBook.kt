/*
 * One row of the local AudioBook table, as insertFullAudioBook takes it and selectAllAudioBook
 * returns it. Data-class equality lets tests compare rows read back with rows written.
 */
package rennolin

public data class AudioBook(
  public val id: String,
  public val cover: String?,
  public val title: String?,
  public val author: String?,
  public val genres: String?,
  public val slug: String?,
  public val isOffline: Long?,
  public val chapterPosition: Long?,
  public val durationPosition: Long?,
  public val userId: String?,
  public val timeStamp: String?,
  public val fileSize: Long?,
  public val downloadId: String?,
  public val expiryDate: String?,
)
