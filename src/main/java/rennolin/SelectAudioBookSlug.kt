/*
 * Wraps a single nullable slug string; equality and hashing use only it.
 */
package rennolin

data class SelectAudioBookSlug (
    val slug: String?
)
