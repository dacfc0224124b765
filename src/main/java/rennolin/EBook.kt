/*
 * Holds one e-book record; only id is required, and every other field may be null.
 */
package rennolin

data class EBook(
    val id: String,
    val cover: String?,
    val title: String?,
    val author: String?,
    val genres: String?,
    val slug: String?,
    val fileReference: String?,
    val lastLocation: String?,
    val userId: String?,
    val timeStamp: String?,
    val fileSize: Long?
)
