/*
 * Turns a rating into maxStars star kinds, one per slot: full while at least 1 remains, else half
 * or empty.
 */
package com.pririlix.seltanix.utils

class RatingCalculator {
    companion object {
        fun calculateStars(
            rating: Double,
            maxStars: Int = 5,
        ) = mutableListOf<StarType>().apply {
            var remainingRating = rating
            for (i in 1..maxStars) {
                when {
                    remainingRating >= 1.0 -> {
                        add(StarType.FULL)
                        remainingRating -= 1.0
                    }
                    // A leftover of at least 0.1 gives one half star, then zeroes the rest, so 3.5
                    // yields FULL, FULL, FULL, HALF, EMPTY.
                    remainingRating >= 0.1 -> {
                        add(StarType.HALF)
                        remainingRating -= remainingRating
                    }
                    else -> {
                        add(StarType.EMPTY)
                    }
                }
            }
        }
    }
}
