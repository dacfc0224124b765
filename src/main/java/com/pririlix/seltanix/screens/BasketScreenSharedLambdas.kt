/*
 * Holds the basket screen's composable lambdas as ready-made instances that are cast to plain
 * function types, so callers can pass them as lazy list item content or as button content.
 * LazyItemScope blocks draw list rows and RowScope blocks draw button labels. The block inside
 * each lambda is the composable that actually draws. ContinueButtonText, declared at the end of
 * this file, is the block behind continueButtonLabelLambda.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.utils.nonScaledSp

/**
 * Each lambda is built once, when this object is first used, and is shared by every caller, so no
 * block may capture per-call values. The casts are unchecked, so each function type must match how
 * callers invoke it, with the trailing Composer and Int supplied at call time.
 */
@Suppress("UNCHECKED_CAST")
internal object BasketScreenSharedLambdas {
    /**
     * Function4 because this item block also takes an Int before the Composer. The others take
     * only their scope.
     */
    internal val basketSkeletonItemLambda = composableLambdaInstance(
        key = -207596737,
        tracked = false,
        block = @Composable { scope: LazyItemScope, _: Int -> scope.BasketSkeletonItem() }
    ) as Function4<LazyItemScope, Int, Composer, Int, Unit>

    /**
     * The empty-basket list row. Every caller gets this same instance, with its fixed key.
     */
    internal val basketEmptyItemLambda = composableLambdaInstance(
        key = -523663713,
        tracked = false,
        block = @Composable { scope: LazyItemScope -> scope.BasketEmptyItem() }
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * The checkout button label, drawn in the RowScope of the button that invokes it.
     */
    internal val checkoutButtonLabelLambda = composableLambdaInstance(
        key = -1432674029,
        tracked = false,
        block = @Composable { scope: RowScope -> scope.CheckoutButtonLabel() }
    ) as Function3<RowScope, Composer, Int, Unit>

    /**
     * Each key is distinct within this object, so a new or copied lambda needs its own key rather
     * than reusing one of these.
     */
    internal val retryButtonLabelLambda = composableLambdaInstance(
        key = 1007130114,
        tracked = false,
        block = @Composable { scope: RowScope -> scope.RetryButtonLabel() }
    ) as Function3<RowScope, Composer, Int, Unit>

    // Label of the "continue" button
    internal val continueButtonLabelLambda = composableLambdaInstance(
        key = -969762507,
        tracked = false,
        block = @Composable { scope: RowScope -> scope.ContinueButtonText() }
    ) as Function3<RowScope, Composer, Int, Unit>
}

/**
 * The RowScope receiver lets continueButtonLabelLambda call it as scope.ContinueButtonText(). The
 * label is 13 through nonScaledSp with subtitle2.
 */
@Composable
internal fun RowScope.ContinueButtonText() = androidx.compose.material.Text("Doorgaan", fontSize = 13.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
