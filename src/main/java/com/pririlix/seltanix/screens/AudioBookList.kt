/*
 * Lays out the audio book tab inside a parent Column: a white, full-width area that takes the
 * parent's leftover height and stays clear of the mini player. When the list is empty it shows a
 * centred message and a button that switches the tab navigator to HomeTab. In every case it then
 * composes a LazyColumn whose rows AudioBookListItem builds from the same list. The scroll
 * position comes from bookViewModel.stateAudio and the player flag from sharedViewModel, so both
 * are held by the view models rather than by this composable.
 */
package com.pririlix.seltanix.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.tab.LocalTabNavigator
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.navigation.HomeTab
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.MINI_PLAYER
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import compose.icons.FeatherIcons
import compose.icons.feathericons.Search
import rennolin.AudioBook

// Shows the audio book list, or an empty-state message with a button that
// leads to the home tab when the list is empty.
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ColumnScope.AudioBookList(
    modifier: Modifier = Modifier,
    audioList: List<AudioBook>,
    databaseRepository: DatabaseRepository,
    sharedViewModel: SharedViewModel,
    bookViewModel: BookViewModel,
    bookDetailViewModel: BookDetailViewModel,
    sessionManager: SessionManager
) {
    // Bottom padding matches the mini player's height while it is shown, so the last rows are not
    // drawn under it. It is 0 when the player is hidden.
    val playerHeight: Dp = if (sharedViewModel.showPlayer.value) MINI_PLAYER else 0.dp

    // This shadows the parameter. weight(1f) needs the ColumnScope receiver and takes the height
    // left in the parent column. Padding comes after background, so the white fill also runs under
    // the player area.
    val modifier: Modifier = modifier.fillMaxWidth()
        .weight(1f)
        .background(white)
        .fillMaxHeight()
        .align(Alignment.Start)
        .padding(0.dp, 0.dp, 0.dp, playerHeight)

    // The shadowed modifier is used here, so the weight, the white fill and the player padding all
    // apply to this column.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The Box below fills the size it is given, and Column measures its children in order. In
        // this branch the Box therefore uses up the whole height, and the LazyColumn that follows
        // gets zero height. Because audioList is read here, a list that changes from empty to
        // non-empty recomposes into the list-only layout.
        if(audioList.isEmpty()) {
            // The navigator is read here during composition because onClick is not a composable
            // lambda and cannot read a CompositionLocal.
            val tabNavigator = LocalTabNavigator.current

            // empty state
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The Box centres this column in the whole area. The column is as wide as the Box
                // and centres each child horizontally.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // weight(1f, false) lets the icon shrink when vertical space runs short
                    // without claiming the spare space.
                    Icon(
                        imageVector = FeatherIcons.Search,
                        contentDescription = "empty state",
                        tint = black,
                        modifier = Modifier
                            .weight(1f, false)
                            .padding(16.dp, 0.dp, 8.dp, 0.dp)
                            .size(48.dp)
                    )

                    // Fixed 16dp gap under the icon. The heading adds its own 20dp top padding, so
                    // the visible gap is 36dp in all.
                    Spacer(modifier = Modifier.height(16.dp))

                    // The heading says that no book has been chosen yet. It is inset 48dp on each
                    // side and centred in the width that remains.
                    Text(
                        fontSize = 19.sp.nonScaledSp,
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .padding(48.dp, 20.dp, 48.dp, 0.dp),
                        textAlign = TextAlign.Center,
                        text = "Je hebt nog geen boek gekozen",
                        style = MaterialTheme.typography.body2,
                        color = grey9
                    )

                    // An explanatory line in smaller type asks the user to pick a book from the
                    // collection. Its 20sp line height keeps wrapped lines evenly spaced at this
                    // 16sp size.
                    Text(text = "Kies een boek uit de collectie om te beginnen met luisteren",
                        fontSize = 16.sp.nonScaledSp,
                        style = MaterialTheme.typography.subtitle2,
                        lineHeight = 20.sp.nonScaledSp,
                        textAlign = TextAlign.Center,
                        color = grey9,
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .padding(48.dp, 20.dp, 48.dp, 0.dp)
                    )

                    // Same 16dp gap before the button. The button adds its own 16dp padding, so
                    // the visible gap is 32dp.
                    Spacer(modifier = Modifier.height(16.dp))

                    // Setting current on the tab navigator selects HomeTab in place, using the
                    // tabNavigator captured above during composition. The fixed 300dp width does
                    // not follow the screen width.
                    Button(
                        onClick = {
                            tabNavigator.current = HomeTab
                        },
                        modifier = Modifier
                            .padding(16.dp)
                            .width(300.dp)
                            .height(BUTTON_HEIGHT),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen),
                        content = {
                            Text(
                                "Naar de collectie boeken",
                                style = MaterialTheme.typography.body1,
                                color = white
                            )
                        },
                    )
                }
            }
        }
        // This list is composed in both branches. With an empty list it draws no rows, only its
        // content padding. Its scroll state lives in bookViewModel rather than in this composable.
        LazyColumn(
            state = bookViewModel.stateAudio,
            contentPadding = PaddingValues(top = 24.dp, bottom = 80.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // Each row is an AudioBookItem card, keyed by the book's id.
            items(
                count = audioList.size,
                key = AudioBookListKey({ _, book -> book.id }, audioList),
                contentType = AudioBookListContentType(audioList)
            ) { index ->
                AudioBookListItem(index, audioList, bookViewModel, databaseRepository, sharedViewModel, bookDetailViewModel, sessionManager)
            }
        }
    }
}
