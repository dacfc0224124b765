/*
 * Wraps a single nullable fileReference string; equality compares only this value.
 */
package rennolin

data class SelectEBookFilePath (
    val fileReference: String?
)
