/*
 * Renders the label of a review's menu entry. It shows "Recensie verwijderen" when the review's
 * userUid equals the session's userUid, otherwise "Recensie rapporteren".
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.ReviewItems
import com.pririlix.seltanix.utils.nonScaledSp

internal class ReviewItemMenuContent(
    private val item: ReviewItems,
    private val sessionManager: SessionManager
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // This is the same ownership test ReviewItemMoreAction uses to pick a dialog. The label
        // therefore matches the dialog the entry opens, and both tests must change together.
        if (item.userUid == sessionManager.userUid) {
            Text(
                "Recensie verwijderen",
                fontSize =
                16.sp.nonScaledSp,
                style = MaterialTheme.typography.subtitle2
            )
        } else {
            Text(
                "Recensie rapporteren",
                fontSize =
                16.sp.nonScaledSp,
                style = MaterialTheme.typography.subtitle2
            )
        }
    }
}
