/*
 * Lays out a full-screen white column: a heading, a subtitle about discounted e-books, and then
 * the related books in a horizontal lazy row. The row's items come from relatedBooksRowContent,
 * which reads the current value of the response state when the row's content is built. Everything
 * above the row stays the same whether or not books have arrived. Extra space at the bottom grows
 * by the mini-player amount whenever the shared view model reports the player as shown.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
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
import com.pririlix.seltanix.network.model.RelatedBooksResponse
import com.pririlix.seltanix.ui.theme.MEDIUM_PADDING
import com.pririlix.seltanix.ui.theme.MINI_PLAYER
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.X_LARGE_PADDING
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.SharedViewModel

@Composable
fun NuInDeShop(sharedViewModel: SharedViewModel, relatedBooksResponse: State<Response<RelatedBooksResponse>?>) {
    Column(
        modifier = Modifier.fillMaxSize()
            .background(white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding on a Spacer applies to every side, so this spacer is twice MEDIUM_PADDING tall.
        // The other spacers follow the same rule.
        Spacer(modifier = Modifier.padding(MEDIUM_PADDING))
        Text(
            text = "Nu in de shop",
            modifier = Modifier.padding(horizontal = 30.dp)
                .fillMaxWidth(1f),
            color = grey9,
            fontSize = 21.sp,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            style = MaterialTheme.typography.body2
        )
        Spacer(modifier = Modifier.padding(SMALL_PADDING))
        // Unlike the heading, the subtitle passes its font size and line height through
        // nonScaledSp.
        Text(
            text = "Deze e-books koop jij alleen deze maand met korting in onze shop.",
            modifier = Modifier.padding(horizontal = 30.dp)
                .fillMaxWidth(1f),
            color = grey9,
            fontSize = 16.sp.nonScaledSp,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp.nonScaledSp,
            style = MaterialTheme.typography.subtitle2
        )
        Spacer(modifier = Modifier.padding(SMALL_PADDING))
        // The Box centers the row when the books need less than the full width. When they need
        // more, the row fills the width and scrolls.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // With 16dp content padding and 16dp spacing, three books sit 16dp in from each end of
            // the content and 16dp apart. The X_LARGE_PADDING is added once, below the whole row.
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), modifier = Modifier.padding(bottom = X_LARGE_PADDING), reverseLayout = false, horizontalArrangement = Arrangement.spacedBy(16.dp), content = relatedBooksRowContent(relatedBooksResponse, sharedViewModel))
        }
        Spacer(modifier = Modifier.padding(MEDIUM_PADDING))
        // Adds MINI_PLAYER-sized space at the end only while showPlayer's value is true. Otherwise
        // the column ends after the medium spacer.
        if(sharedViewModel.showPlayer.value) {
            Spacer(modifier = Modifier.padding(MINI_PLAYER))
        }

    }
}

// One RelatedBookItem per related book; nothing is added before the response arrives.
fun relatedBooksRowContent(
    relatedBooksResponse: State<Response<RelatedBooksResponse>?>,
    sharedViewModel: SharedViewModel
): LazyListScope.() -> Unit = {
    items(relatedBooksResponse.value?.data?.books ?: emptyList()) { RelatedBookItem(it, sharedViewModel) }
}
