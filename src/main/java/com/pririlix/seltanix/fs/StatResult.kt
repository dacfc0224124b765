/*
 * Holds one file's metadata: name, absolute and canonical paths, type, plus optional timestamps
 * and size.
 */
package com.pririlix.seltanix.fs

data class StatResult(
    val name: String,
    val absolutePath: PathComponent,
    val canonicalPath: PathComponent,
    val createdAt: Double? = null,
    val modifiedAt: Double? = null,
    val size: Double? = null,
    val type: FileType,
)
