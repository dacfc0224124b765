/*
 * Lays out the book-list screen inside a parent Column as one white column that fills the height
 * its siblings leave, with bottom padding kept free for the mini player while it is visible. When
 * epubList is empty it shows a centred prompt whose button switches the tab navigator to HomeTab.
 * Below that, a LazyColumn driven by bookViewModel.stateEbook renders one EBookListItem per index,
 * spaced 24 dp apart, with 24 dp of content padding on top and 80 dp at the bottom. Item keys are
 * built by EBookListKey from a lambda that returns each book's id, and content types come from
 * EBookListContentType. Both receive the same epubList that supplies the item count.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.tab.LocalTabNavigator
import com.pririlix.seltanix.navigation.HomeTab
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.MINI_PLAYER
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import compose.icons.FeatherIcons
import compose.icons.feathericons.Search
import rennolin.EBook

/**
 * Shows the chosen books in a scrolling list, or a prompt that links back to HomeTab when epubList
 * is empty. The scroll state comes from bookViewModel.stateEbook rather than being remembered
 * here, so the scroll position lasts as long as that view model does. Each row is an
 * EpubBookItem card: tapping it opens the reader, "Meer opties" opens the options sheet.
 */
@Composable
fun ColumnScope.EBookList(
    modifier: Modifier = Modifier,
    epubList: List<EBook>,
    sharedViewModel: SharedViewModel,
    bookViewModel: BookViewModel
) {
    // When showPlayer.value is true the column's content stops MINI_PLAYER above its bottom edge.
    // When it is false the padding is zero and the content reaches the edge.
    val playerPadding = if (sharedViewModel.showPlayer.value) MINI_PLAYER else 0.dp
    // The ColumnScope receiver is what makes weight(1f) and align usable here, so the column takes
    // whatever height the parent's other children leave over. background is applied before
    // padding, so the strip kept free for the player is also painted white.
    Column(modifier = modifier
        .fillMaxWidth()
        .weight(1f)
        .background(white)
        .fillMaxHeight()
        .align(alignment = Alignment.Start)
        .padding(bottom = playerPadding),
        content = {

            if (epubList.isEmpty()) {
                // A CompositionLocal can only be read during composition, so the navigator is
                // captured here. The button's onClick lambda runs outside composition and uses
                // this captured reference to switch to HomeTab.
                val navigator = LocalTabNavigator.current
                // fillMaxSize together with centre alignment places the prompt in the middle of
                // the space the outer column was given. Inside it, the icon's weight uses fill =
                // false, so the icon may be given less room when space is short but is never
                // stretched past its 48 dp size.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                    content = {

                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            content = {


                                Icon(
                                    imageVector = FeatherIcons.Search,
                                    contentDescription = "empty state",
                                    modifier = Modifier
                                        .weight(1f, fill = false)
                                        .padding(start = 16.dp, end = 8.dp)
                                        .size(48.dp), tint = black
                                )
                                Spacer(modifier = Modifier.height(16.dp))
                                Text(
                                    text = "Je hebt nog geen boek gekozen",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 48.dp, top = 20.dp, end = 48.dp),
                                    color = grey9,
                                    fontSize = 19.sp.nonScaledSp,
                                    textAlign = TextAlign.Center, style =
                                    MaterialTheme.typography.body2
                                )
                                Text(
                                    text = "Kies een boek uit de collectie om te beginnen met lezen",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 48.dp, top = 20.dp, end = 48.dp),
                                    color = grey9,
                                    fontSize = 16.sp.nonScaledSp,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 20.sp.nonScaledSp,
                                    style = MaterialTheme.typography.subtitle2
                                )
                                Spacer(modifier = Modifier.height(16.dp))
                                Button(
                                    onClick = { navigator.current = HomeTab; },
                                    modifier = Modifier
                                        .padding(16.dp)
                                        .width(300.dp)
                                        .height(BUTTON_HEIGHT),
                                    shape = RoundedCornerShape(25.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        darkGreen
                                    )
                                ) {
                                    // The label is drawn in the fixed Color.White on the darkGreen
                                    // background passed to buttonColors above. Its 16 sp size goes
                                    // through nonScaledSp, like the two prompt texts, and the
                                    // inner padding adds 16 dp at the sides and 6 dp above and
                                    // below inside the 300 dp wide button.
                                    Text(
                                        "Kies een boek",
                                        color = Color.White,
                                        fontSize = 16.sp.nonScaledSp,
                                        modifier = Modifier.padding(
                                            start = 16.dp,
                                            top = 6.dp,
                                            end = 16.dp,
                                            bottom = 6.dp
                                        ),
                                        textAlign = TextAlign.Center
                                    )
                                }

                            })

                    })
            }

            LazyColumn(
                state = bookViewModel.stateEbook,
                contentPadding = PaddingValues(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 80.dp),
                reverseLayout = false,
                verticalArrangement = Arrangement.spacedBy(24.dp),
                content = {
                    items(
                        count = epubList.size,
                        key = EBookListKey({ _, book -> book.id }, epubList),
                        contentType = EBookListContentType(epubList)
                    ) { index ->
                        EBookListItem(index, epubList, sharedViewModel)
                    }
                })

        })
}
