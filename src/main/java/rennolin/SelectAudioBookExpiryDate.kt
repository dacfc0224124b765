/*
 * Wraps a single nullable expiryDate string; data class equality compares only it.
 */
package rennolin

data class SelectAudioBookExpiryDate (
    val expiryDate: String?
)
