/*
 * Holds the book detail screen's fixed button contents, labels, loading placeholder and snackbar
 * as shared composable lambdas. A RowScope lambda is invoked with the button's own scope, as in
 * retryButtonText(this) inside a Button's content. A LazyItemScope lambda can be passed straight
 * to LazyListScope.item. roundedSnackbar has the (SnackbarData) -> Unit shape of a SnackbarHost
 * snackbar slot and styles it with theme colours and 25dp rounding. Because these are vals on an
 * object, every caller shares the same lambda instances, so changing one changes every screen that
 * uses it.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.ui.theme.seltaNixGreen
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import compose.icons.FeatherIcons
import compose.icons.feathericons.Edit
import compose.icons.feathericons.ShoppingCart

/**
 * No block here captures outside values, so each is shared as a single instance. Each type must
 * keep matching the receiver its caller passes: LazyItemScope, RowScope or SnackbarData.
 */
internal object BookDetailComposables {
    // Loading placeholder item
    internal val skeletonItem: @Composable LazyItemScope.() -> Unit = { BookDetailSkeleton()
    }

    // Content of the "add to basket" button
    internal val addToBasketButtonContent: @Composable RowScope.() -> Unit = {
            androidx.compose.material.Icon(imageVector = FeatherIcons.ShoppingCart, contentDescription = "Icon description", modifier = Modifier.size(24.dp), tint = white)
            // ButtonDefaults.IconSpacing is Material's standard gap between a button icon and its
            // label. The review button below uses the same gap, the same 24.dp icon size and the
            // same 16 label size, so the two buttons lay out alike.
            Spacer(Modifier.size(ButtonDefaults.IconSpacing))
            // Label sizes in this file go through nonScaledSp. The two main action labels use 16,
            // while the Annuleren and Rapporteren labels use 13 with body2 instead of subtitle2.
            androidx.compose.material.Text("Toevoegen aan winkelmand", color = white, fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
    }

    // Content of the "write a review" button
    internal val writeReviewButtonContent: @Composable RowScope.() -> Unit = {
            androidx.compose.material.Icon(imageVector = FeatherIcons.Edit, contentDescription = "Icon description", modifier = Modifier.size(24.dp), tint = white)
            Spacer(Modifier.size(ButtonDefaults.IconSpacing))
            androidx.compose.material.Text("Een recensie schrijven", color = Color.White, fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
    }

    // Label of the retry button
    internal val retryButtonText: @Composable RowScope.() -> Unit = { androidx.compose.material.Text("opnieuw proberen", fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
    }

    // Rounded snackbar lifted above the bottom bar
    internal val roundedSnackbar: @Composable (SnackbarData) -> Unit = { data: SnackbarData ->
            Snackbar(
                snackbarData = data,
                modifier = Modifier.padding(bottom = 76.dp).clip(RoundedCornerShape(25.dp)),
                backgroundColor = seltaNixGreen,
                contentColor = grey9,
                actionColor = white
            )
    }

    // Label of the cancel button
    internal val cancelReportLabel: @Composable RowScope.() -> Unit = { androidx.compose.material.Text("Annuleren", fontSize = 13.sp.nonScaledSp, style = MaterialTheme.typography.body2)
    }

    // Label of the report button
    internal val reportLabel: @Composable RowScope.() -> Unit = { androidx.compose.material.Text("Rapporteren", fontSize = 13.sp.nonScaledSp, style = MaterialTheme.typography.body2)
    }

    /**
     * Returns skeletonItem itself, so the loading row in BookDetailListContent draws
     * BookDetailSkeleton. To change the placeholder, change skeletonItem rather than this
     * accessor.
     */
    internal fun getLoadingItem() = skeletonItem
}
