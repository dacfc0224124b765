/*
 * Two composables draw the same fixed-size book tile: a cover card, a title of up to two lines and
 * the author's name. BookItemPurchased takes its data from an Items value, and BookItemExtra takes
 * it from a MonthlyBookResponse. Apart from that source, their code matches line for line, so a
 * layout change made to one usually has to be made to the other. Tapping a tile pushes a
 * BookDetailScreen with the book's title and slug, and the fromShop and purchasedBook flags are
 * passed through unchanged. Both need a Voyager Navigator higher in the composition.
 */
package com.pririlix.seltanix.screens.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.seiko.imageloader.rememberImagePainter
import com.pririlix.seltanix.network.model.Items
import com.pririlix.seltanix.network.model.MonthlyBookResponse
import com.pririlix.seltanix.screens.BookDetailScreen
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.XX_SMALL_PADDING
import com.pririlix.seltanix.utils.nonScaledSp

/**
 * The Items-based tile; fromShop and purchasedBook are not read here and only go to the detail
 * screen.
 */
@Composable
fun BookItemPurchased(item: Items, fromShop: Boolean, purchasedBook: Boolean) {
    // Voyager's currentOrThrow throws when no Navigator provides LocalNavigator, so this
    // composable cannot be previewed or hosted outside one.
    val navigator = LocalNavigator.currentOrThrow
    Column(
        modifier = Modifier
            .width(144.dp)
            .height(296.dp)
            .clickable {
                // The screen is built inside the click lambda, so title and slug are read when the
                // tap happens and nothing is created during composition.
                navigator.push(
                    BookDetailScreen(
                        bookName = item.title,
                        slug = item.slug,
                        fromShop = fromShop,
                        purchasedBook = purchasedBook
                    ),
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 222 dp card plus 4 dp of vertical padding above and below takes 230 dp of the 296 dp
        // column. That leaves 66 dp for the title, spacer and author.
        Card(
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 4.dp)
                .width(144.dp)
                .height(222.dp),
            shape = RoundedCornerShape(8.dp),
            elevation = 4.dp
        ) {
            // The cover is requested at 288 by 444 pixels, twice the 144 by 222 dp slot.
            // FillBounds then stretches the decoded image to exactly that box without keeping its
            // aspect ratio.
            Image(
                painter = rememberImagePainter(item.cover + "&width=288&height=444&fit=cover"),
                contentDescription = item.title,
                modifier = Modifier
                    .height(222.dp)
                    .width(144.dp),
                contentScale = ContentScale.FillBounds
            )
        }
        // With two lines at 20 sp line height, the title uses 40 of the remaining 66 dp. Longer
        // titles end in an ellipsis.
        Text(
            text = item.title.toString(), modifier = Modifier
                .padding(start = 4.dp, end = 4.dp),
            style = MaterialTheme.typography.body2,
            fontSize = 16.sp.nonScaledSp,
            lineHeight = 20.sp.nonScaledSp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        Spacer(modifier = Modifier.padding(XX_SMALL_PADDING))
        // The text is empty when either author or its name is null, so the row keeps its place and
        // shows nothing.
        Text(
            text = item.author?.name.orEmpty(),
            modifier = Modifier
                .padding(start = 4.dp, end = 4.dp),
            style = MaterialTheme.typography.subtitle2,
            fontSize = 14.sp.nonScaledSp,
            color = grey5,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * This tile has the same layout and navigation as BookItemPurchased, fed from a
 * MonthlyBookResponse.
 */
@Composable
fun BookItemExtra(monthlyBookResponse: MonthlyBookResponse, fromShop: Boolean, purchasedBook: Boolean) {
    val navigator = LocalNavigator.currentOrThrow
    Column(
        modifier = Modifier
            .width(144.dp)
            .height(296.dp)
            .clickable {
                // The detail screen receives the same four arguments as in the Items tile, so both
                // tiles open an identical detail view for the same slug.
                navigator.push(
                    BookDetailScreen(
                        bookName = monthlyBookResponse.title,
                        slug = monthlyBookResponse.slug,
                        fromShop = fromShop,
                        purchasedBook = purchasedBook
                    ),
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Card(
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 4.dp)
                .width(144.dp)
                .height(222.dp),
            shape = RoundedCornerShape(8.dp),
            elevation = 4.dp
        ) {
            // Same sizing as the other tile: 288 by 444 pixels for a 144 by 222 dp box.
            Image(
                painter = rememberImagePainter(monthlyBookResponse.cover + "&width=288&height=444&fit=cover"),
                contentDescription = monthlyBookResponse.title,
                modifier = Modifier
                    .height(222.dp)
                    .width(144.dp),
                contentScale = ContentScale.FillBounds
            )
        }
        Text(
            text = monthlyBookResponse.title.toString(), modifier = Modifier
                .padding(start = 4.dp, end = 4.dp),
            style = MaterialTheme.typography.body2,
            fontSize = 16.sp.nonScaledSp,
            lineHeight = 20.sp.nonScaledSp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        Spacer(modifier = Modifier.padding(XX_SMALL_PADDING))
        Text(
            text = monthlyBookResponse.author?.name.orEmpty(),
            modifier = Modifier
                .padding(start = 4.dp, end = 4.dp),
            style = MaterialTheme.typography.subtitle2,
            fontSize = 14.sp.nonScaledSp,
            color = grey5,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
