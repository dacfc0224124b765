/*
 * Wraps one path string in a value type that compares by its content.
 */
package com.pririlix.seltanix.fs

data class PathComponent(val path: String)
