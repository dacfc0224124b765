/*
 * The three star kinds calculateStars puts in each slot.
 */
package com.pririlix.seltanix.utils

enum class StarType {
    FULL,
    HALF,
    EMPTY,
}
