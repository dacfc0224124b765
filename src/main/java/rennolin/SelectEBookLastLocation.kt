/*
 * Wraps a single nullable lastLocation string; equality compares only this value.
 */
package rennolin

data class SelectEBookLastLocation (
    val lastLocation: String?
)
