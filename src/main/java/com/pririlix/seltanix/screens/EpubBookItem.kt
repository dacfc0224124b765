/*
 * Renders one entry of the book list as a card of fixed height, built from an EBook. A tap on the
 * card pushes an EpubReaderScreen made from the book's title, id, file reference and slug through
 * the navigator's third ancestor. A tap on the options row runs EpubOptionsClick with the shared
 * view model, the local navigator, the book and the bottom sheet navigator instead, and that inner
 * tap is the one that wins. EpubCover draws the cover. Every text size goes through nonScaledSp.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.divider
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.itemGreen
import com.pririlix.seltanix.ui.theme.XX_SMALL_PADDING
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.SharedViewModel
import compose.icons.FeatherIcons
import compose.icons.feathericons.MoreHorizontal
import rennolin.EBook

// Draws a single e-book entry: a tappable card that opens the reader,
// with the cover, the title and author, and a "more options" row.
@Composable
fun EpubBookItem(
    epub: EBook,
    sharedViewModel: SharedViewModel
) {
    // Throws if this item is composed outside a Voyager Navigator.
    val navigator = LocalNavigator.currentOrThrow
    // Read here because composition locals are only available in composable scope, not inside the
    // click lambdas below.
    val bottomSheetNavigator = LocalBottomSheetNavigator.current

    // The 20dp horizontal padding comes before clickable, so the side margins lie outside the tap
    // area and the ripple. The 222dp height is fixed, so the cover, the text and the options row
    // must all fit inside it.
    Card(
        Modifier
            .padding(horizontal = 20.dp)
            .height(222.dp)
            .fillMaxWidth()
            .clickable {
                // The reader is pushed onto the navigator three levels up, not the local one. If
                // the nesting depth changes, the push can reach a different stack, or be skipped
                // silently when any of these ancestors is null.
                navigator.parent?.parent?.parent?.push(
                    EpubReaderScreen(
                        epub.title,
                        epub.id,
                        epub.fileReference,
                        epub.slug
                    )
                )
            },
        shape = RoundedCornerShape(12.dp),
    ) {
        // The background shape is 8dp, inside the outer card's 12dp corners.
        Row(
            modifier = Modifier
                .background(itemGreen, RoundedCornerShape(8.dp)),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Padding on both sides of width/height shrinks the card itself. The 144dp width, less
            // 16dp start and 8dp end, gives a 120dp-wide, 188dp-tall cover, vertically centred in
            // the 222dp outer card.
            Card(
                Modifier
                    .width(144.dp)
                    .padding(start = 16.dp)
                    .height(188.dp)
                    .padding(end = 8.dp),
                shape = RoundedCornerShape(8.dp),
            ) {
                // EpubCover receives the whole EBook and is clipped to this card's 8dp rounded
                // shape.
                EpubCover(epub)
            }
            // Takes all row width left after the cover card and the 10dp gap.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                // The 48dp top padding and the 2-line ellipsis cap keep long titles from pushing
                // the options row out of the fixed card height.
                Text(
                    text = epub.title.toString(),
                    modifier = Modifier
                        .padding(top = 48.dp),
                    color = grey9,
                    fontSize = 18.sp.nonScaledSp,
                    lineHeight = 20.sp.nonScaledSp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.body2
                )
                // A fixed gap from the theme constant separates the title from the author line.
                Spacer(Modifier.height(XX_SMALL_PADDING))
                // A null author becomes an empty string, and the line still takes its line height
                // and 8dp bottom padding. There is no maxLines here, so a long name wraps, and the
                // weighted spacer below shrinks first to make room for it.
                Text(
                    text = epub.author.orEmpty(),
                    modifier = Modifier
                        .padding(bottom = 8.dp),
                    color = grey5,
                    fontSize = 14.sp.nonScaledSp,
                    lineHeight = 20.sp.nonScaledSp,
                    style = MaterialTheme.typography.subtitle2
                )
                // Pushes the divider and options row to the bottom of the column, below the title
                // and author.
                Spacer(Modifier.weight(1f))
                // The end padding stops the divider 8dp short of the card's right edge. The top
                // and bottom padding keep 8dp between it and the text above and the options row
                // below.
                Divider(
                    modifier = Modifier
                        .padding(top = 8.dp, end = 8.dp, bottom = 8.dp),
                    color = divider,
                    thickness = 1.dp
                )
                // The 18dp bottom padding keeps the options row clear of the card's lower edge.
                Row(
                    modifier = Modifier
                        .padding(bottom = 18.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This inner clickable takes the tap, so tapping the options row opens the
                    // bottom-sheet menu rather than the reader.
                    Box(
                        modifier = Modifier
                            .clickable(
                                onClick = EpubOptionsClick(
                                    sharedViewModel,
                                    navigator,
                                    epub,
                                    bottomSheetNavigator
                                )
                            ),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // fillMaxWidth makes the enclosing clickable Box span the whole column. A
                        // tap anywhere along the row, not only on the icon or the label, therefore
                        // opens the menu.
                        Row(
                            modifier = Modifier
                                .padding(2.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Padding applied after size sits inside the 36dp box, so the glyph is
                            // drawn in 28dp and the 8dp gap falls between it and the label.
                            Icon(
                                imageVector = FeatherIcons.MoreHorizontal,
                                contentDescription = "",
                                modifier = Modifier
                                    .size(36.dp)
                                    .padding(end = 8.dp),
                                tint = darkGreen,
                            )
                            // The label stays on a single line, and longer text is cut with an
                            // ellipsis.
                            Text(
                                text = "Meer opties",
                                color = darkGreen,
                                fontSize = 15.sp.nonScaledSp,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.subtitle2
                            )
                        }
                    }
                }
            }
        }
    }
}
