/*
 * Lazy-list item that shows the basket loading placeholder by delegating to BasketSkeleton.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.BasketSkeletonItem() {
	BasketSkeleton()
}
