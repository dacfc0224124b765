/*
 * Cancels the user's font scale, so 16.sp at scale 2 becomes 8.sp and renders unscaled.
 */
package com.pririlix.seltanix.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

val TextUnit.nonScaledSp: TextUnit
    @Composable
    get() = (value / LocalDensity.current.fontScale).sp
