/*
 * One row of the local Chapters table; bookId holds the id of the AudioBook it belongs to.
 */
package rennolin

public data class Chapters(
  public val id: Long,
  public val orderBook: Long?,
  public val chapter: String?,
  public val mp3: String?,
  public val duration: Long?,
  public val fileReference: String?,
  public val bookId: String?,
)
