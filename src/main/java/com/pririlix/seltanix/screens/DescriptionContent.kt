/*
 * Lays out a book's description item on a white background: the short description at 21 sp, then
 * the longer editor review at 16 sp. Both texts go through renderHtml with a 30 dp side inset,
 * with padded spacers between and after them. The response is read during composition, so a new
 * response redraws both texts. The LazyItemScope parameter lets the class be called from a list
 * item lambda, but the body does not use it.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.renderHtml
import com.pririlix.seltanix.ui.theme.MEDIUM_PADDING
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white

/**
 * Body of the description item in the detail list; called from a LazyItemScope lambda.
 */
internal class DescriptionContent(private val apiResponse: State<Response<MonthlyBookDetailResponse>?>) {
    @Composable
    operator fun invoke(item: LazyItemScope) {

        val modifier = Modifier
            .fillMaxSize()
            .background(white)

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Padding on an empty Spacer applies to every side, so it takes up twice SMALL_PADDING
            // in height.
            Spacer(modifier = Modifier.padding(SMALL_PADDING))

            // Before a response arrives, toString() on the null description passes the text "null"
            // to renderHtml.
            Text(
                text = renderHtml(apiResponse.value?.data?.shortDescription.toString()),
                modifier = Modifier
                    .padding(horizontal = 30.dp),
                color = grey9,
                fontSize = 21.sp,
                textAlign = TextAlign.Left,
                lineHeight = 28.sp,
                style = MaterialTheme.typography.body2
            )

            Spacer(modifier = Modifier.padding(SMALL_PADDING))

            // Only the review adds fillMaxWidth after the inset, so its box spans the full width
            // minus 30 dp on each side even when the text is short.
            Text(
                text = renderHtml(apiResponse.value?.data?.longEditorReview.toString()),
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .fillMaxWidth(1f),
                color = grey9,
                fontSize = 16.sp,
                textAlign = TextAlign.Left,
                lineHeight = 24.sp,
                style = MaterialTheme.typography.subtitle2
            )
            // The closing MEDIUM_PADDING spacer leaves room below the review before the next list
            // item.
            Spacer(modifier = Modifier.padding(MEDIUM_PADDING))
        }
    }
}
