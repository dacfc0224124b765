/*
 * Fills one lazy grid cell with the shopSkeleton composable.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyGridItemScope.ShopSkeletonItem(index:Int) {


        shopSkeleton()
}
