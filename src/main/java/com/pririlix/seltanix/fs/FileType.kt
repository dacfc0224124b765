/*
 * Enumerates the two kinds of filesystem entry: a plain file or a directory.
 */
package com.pririlix.seltanix.fs

enum class FileType {
    File,
    Directory,
}
