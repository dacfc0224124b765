/*
 * Shows the book title on one centered line, cut off with an ellipsis when it is too long, in a
 * color chosen to contrast with the current reader theme.
 */
package com.pririlix.seltanix.screens

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.SharedViewModel

@Composable
fun BookTitleText(
    viewModel: SharedViewModel,
    screen: EpubReaderScreen,
) {
    // The two light themes named here get dark grey text; any other theme value, including one not
    // recognized, gets white.
    val color = if (viewModel.readerTheme.value == "whiteTheme" || viewModel.readerTheme.value == "beigeTheme") grey9 else white
    Text(
        text = screen.bookTitle.toString(),
        color = color,
        fontSize = 17.sp,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.body2,
    )
}
