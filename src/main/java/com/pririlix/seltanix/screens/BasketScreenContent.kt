/*
 * Builds the basket screen: a pull-to-refresh list of basket items above a summary bar with the
 * total and a checkout button. On entry it asks BasketViewModel for the basket. The same getBasket
 * request is sent again by pull-to-refresh, by the offline panel's retry button and after each
 * removal. A row's trash icon calls removeItem, which sends removeBasket, and the screen collects
 * removeBasketObserver and passes each non-null response to basketRemoved, which sets the cart
 * badge in SharedViewModel and reloads. Rendering reads isLoading, basketObserver and
 * isLoadingRefresh from the view model, and showPlayer from SharedViewModel for the bottom
 * spacing.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.Image
import androidx.compose.ui.layout.ContentScale

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.pririlix.seltanix.isConnected
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.BasketBody
import com.pririlix.seltanix.network.model.BasketItems
import com.pririlix.seltanix.network.model.BasketRequest
import com.pririlix.seltanix.network.model.BasketResponse
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.container
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.divider
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.greySummary
import com.pririlix.seltanix.ui.theme.MINI_PLAYER
import com.pririlix.seltanix.ui.theme.orange
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.ui.theme.X_SMALL_PADDING
import com.pririlix.seltanix.ui.theme.XX_SMALL_PADDING
import com.pririlix.seltanix.ui.theme.yellowButton
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.BasketViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import com.seiko.imageloader.rememberImagePainter

import compose.icons.FeatherIcons
import compose.icons.feathericons.AlertTriangle
import compose.icons.feathericons.Trash2

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Opt-in is needed for the experimental pull-refresh API.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BasketScreenContent(
    viewModel: BasketViewModel,
    sharedViewModel: SharedViewModel,
    sessionManager: SessionManager,
) {
    // This scope is remembered for the life of the composition. It serves only as the effect key
    // and as the scope that launches the first refresh.
    val coroutineScope = rememberCoroutineScope()
    // This is a delegated read, so every change in isLoading recomposes the screen and switches
    // between skeletons and real rows.
    val isLoading by viewModel.isLoading.collectAsState()
    // This is kept as a State object, so state.value is read fresh at each use below. It stays
    // null until the observer emits.
    val state = viewModel.basketObserver.collectAsState()

    // The remembered scope is the same object across recompositions, so this refresh runs once
    // each time the screen enters composition, not on every recomposition.
    LaunchedEffect(coroutineScope) {
        // The refresh is launched in the remembered scope rather than run directly in the effect.
        // That scope is also cancelled when the screen leaves composition.
        coroutineScope.launch {
            // The authorization is read when the coroutine runs, not when the effect was set up.
            refreshBasketOnStart(viewModel,sessionManager)
        }
    }

    // Restart collecting removed items whenever authorization changes
    LaunchedEffect(sessionManager.authorization) {
        // Null emissions are skipped. The collect suspends for the whole life of this effect, so
        // each later non-null value reaches basketRemoved.
        viewModel.removeBasketObserver.filterNotNull().collect {

            // Responses are handled on the effect's coroutine one at a time, in the order they are
            // emitted.
            basketRemoved(it,sharedViewModel,viewModel,sessionManager)
        }
    }

    // The refreshing flag follows isLoadingRefresh. onRefresh reads the authorization at the
    // moment of the pull, not at composition.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = viewModel.isLoadingRefresh.value,
        onRefresh = {
            viewModel._isLoadingRefresh.value = true
            viewModel.getBasket(
                BasketRequest(sessionManager.authorization)
            )
        }
    )

    // The bottom padding is 60dp, plus MINI_PLAYER while the player is shown, so the content ends
    // above that extra height.
    val basketBottomPadding = if (sharedViewModel.showPlayer.value) {
        60.dp + MINI_PLAYER
    } else {
        60.dp
    }

    // Plain remember keeps the flag across recompositions but not across configuration changes.
    var showDialog by remember { mutableStateOf(false) }

    // BasketDialog checks the flag again, but this outer check keeps it out of composition
    // entirely while the flag is false.
    if (showDialog) {
        // Closing sets showDialog to false, and the check above then drops the dialog from
        // composition on the next recomposition.
        BasketDialog(
            onClose = { showDialog = false },
            showDialog = showDialog
        )
    }

    // Only the bottom padding depends on the player. The weighted Box inside takes whatever height
    // is left once the summary bar is measured.
    Column(
        Modifier
            .fillMaxWidth()
            .background(white)
            .padding(bottom = basketBottomPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weight makes the list fill only the height left after the summary box, which keeps
        // the total and button pinned at the bottom.
        Box(
            Modifier.fillMaxWidth()
                .weight(1f)
                .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart
        ) {
            // The offline panel fills the Box and uses zIndex(2f), so it draws over the list that
            // follows it. The list is still composed underneath.
            if (!isConnected()) BasketOfflineRetryPanel(viewModel,sessionManager)
            // The scroll position lives in viewModel.state, so it is kept across loading and
            // refresh while the view model lives. The 80dp bottom content padding leaves room
            // after the last row.
            LazyColumn(
                state = viewModel.state,
                verticalArrangement = Arrangement.spacedBy(24.dp),
                contentPadding = PaddingValues(top = 24.dp, bottom = 80.dp)
            ) {
                // While loading, ten fixed placeholders stand in for the items, whatever the real
                // basket size.
                if (isLoading) {
                    // No key is given, so these placeholders are keyed by position. They are all
                    // dropped when isLoading turns false.
                    items(10) {
                        BasketSkeleton()
                    }
                } else {

                    // This is null while the observer has no value yet or the response carries no
                    // data.
                    val basketItems = state.value?.data
                    // The list shows only when data exists and items is null or non-empty. Null
                    // items renders zero rows rather than EmptyBasketContent; only null data or an
                    // empty list shows the empty state.
                    if (basketItems != null && (basketItems.items == null || basketItems.items!!.isNotEmpty())) {
                        // Keys from basketItemKey must be unique across the list, because
                        // LazyColumn throws on duplicate keys. Stable keys also keep each row's
                        // state with its item when rows are removed.
                        itemsIndexed(
                            items = basketItems.items ?: listOf(),
                            key = ::basketItemKey
                        ){ _, item ->
                            BasketItem(
                                item = item,
                                viewModel = viewModel,
                                sessionManager = sessionManager
                            )
                        }
                    } else {
                        // The empty state sits in a single list item, so it scrolls and can be
                        // pulled to refresh just like the rows.
                        item {
                            BasketEmptyItem()
                        }
                    }
                }
            }
            // Declared after the list, so it is drawn on top of the rows.
            PullRefreshIndicator(
                refreshing = viewModel.isLoadingRefresh.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = white
            )
        }

        // Only show total and checkout when not loading and online
        if (!isLoading && isConnected())  {
            // navigationBarsPadding comes after background, so the grey colour also covers the
            // inset area below the content.
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(greySummary)
                    .padding(top = 20.dp, bottom = 20.dp)
                    .navigationBarsPadding(),
                contentAlignment = Alignment.TopStart
            ) {
                // This column stacks the total row, a gap and the checkout button, and wraps its
                // content inside the grey box.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 30.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Both halves take weight 1f, so the label and the price each get half the
                        // row. The label sits at the start of its half.
                        Box(
                            Modifier.weight(1f),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The label uses the same style and size as the price beside it.
                            Text(
                                text = "Totaal",
                                color = black,
                                style = MaterialTheme.typography.body2,
                                fontSize = 16.sp.nonScaledSp
                            )
                        }
                        // The right half aligns the price to its end. Since the row and the button
                        // both have 30dp horizontal padding, the price lines up with the button's
                        // right edge.
                        Box(
                            Modifier.weight(1f),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            // A missing total shows "€ 0.0". Double formatting drops trailing
                            // zeros, so 12.5 shows as "€ 12.5".
                            Text(
                                text = "€ ${state.value?.data?.totalPrice?: 0.0}",
                                color = black,
                                style = MaterialTheme.typography.body2,
                                fontSize = 16.sp.nonScaledSp
                            )
                        }
                    }
                    // A Spacer sized only by padding is twice SMALL_PADDING tall, since the
                    // padding applies to both the top and the bottom.
                    Spacer(modifier = Modifier.padding(SMALL_PADDING))
                    // This button only opens the dialog; nothing is ordered from here.
                    Button(
                            onClick = { showDialog = true },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 30.dp)
                            .height(BUTTON_HEIGHT),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(yellowButton)

                    ) {
                        CheckoutButtonLabel()
                    }
                }
            }
        }
    }
}

/**
 * This is a full-size panel with an offline message and a retry button for the basket.
 */
@Composable
fun BasketOfflineRetryPanel(viewModel:BasketViewModel,sessionManager:SessionManager) {
    // Modifier order matters here. background paints a white shape with 24dp corners over the
    // whole Box, and zIndex(2f) lifts it above the list in the parent Box. The 16dp clip affects
    // only what is drawn after it, and the padding then insets the content by 24dp on every side.
    Box(
        modifier = Modifier
            .background(
                color = white,
                shape = RoundedCornerShape(24.dp)
            )
            .fillMaxSize()
            .zIndex(2f)
            .clip(RoundedCornerShape(16.dp))
            .padding(
                horizontal = 24.dp,
                vertical = 24.dp
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The column wraps its content height and the Box centres it, so the message sits in the
        // middle of the list area.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            // With fill set to false, the weight caps the icon at the remaining space without
            // stretching it past 48dp.
            Icon(
                imageVector = FeatherIcons.AlertTriangle,
                contentDescription = "no internet state",
                modifier = Modifier
                    .weight(
                        1f,
                        false
                    )
                    .padding(
                        start = 16.dp,
                        end = 8.dp
                    )
                    .size(48.dp), // Set the size of the icon
                tint = black
            )
            // 16dp gap under the icon. The heading's own 20dp top padding adds to it.
            Spacer(modifier = Modifier.height(16.dp))
            // The heading says the user is offline. It is inset 48dp on both sides and centred.
            Text(
                text = "Je bent offline",
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(
                        start = 48.dp,
                        end = 48.dp,
                        top = 20.dp
                    ),
                style = MaterialTheme.typography.body2,
                color = grey9,
                fontSize = 19.sp.nonScaledSp,
                textAlign = TextAlign.Center)

            // This line has a 20sp line height and the same size and padding as the matching line
            // in the audio book empty state.
            Text(
                text = "Maak verbinding met internet om alle Seltanix-functies te gebruiken.",
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(
                        start = 48.dp,
                        end = 48.dp,
                        top = 20.dp
                    ),
                style = MaterialTheme.typography.subtitle2,
                color = grey9,
                fontSize = 16.sp.nonScaledSp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp.nonScaledSp
            )
            // Gap before the retry button. The button adds its own 16dp padding on top of it.
            Spacer(modifier = Modifier.height(16.dp))

            // Retry only requests the basket again. The panel goes away only when isConnected()
            // returns true on a later composition.
            Button(
                onClick = {
                    viewModel.getBasket(
                        BasketRequest(sessionManager.authorization)
                    )
                },
                modifier = Modifier
                    .padding(16.dp)
                    .width(300.dp)
                    .height(BUTTON_HEIGHT),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(darkGreen)
            ) {
                RetryButtonLabel()
            }
        }
    }
}

/**
 * The dialog has no action besides closing. Both the button and a dismiss request call onClose.
 */
@Composable
fun BasketDialog(
    onClose: () -> Unit,
    showDialog: Boolean
) {
    // When the flag is false nothing is composed, and the navigator below is never read.
    if (showDialog){
        // currentOrThrow throws if no Voyager Navigator is provided above this composable. It is
        // read here during composition because the button's onClick cannot read a
        // CompositionLocal.
        val navigator = LocalNavigator.currentOrThrow
        // Default DialogProperties dismiss the dialog on back press and on a tap outside it. Both
        // call onDismissRequest, which is onClose here.
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(),
        ) {
            // Same order as the offline panel: a white background with 24dp corners, then a 16dp
            // clip for the content, then 24dp padding.
            Box(
                modifier = Modifier.background(
                    color = white,
                    shape = RoundedCornerShape(24.dp)
                )
                    .clip(RoundedCornerShape(16.dp))
                    .padding(
                        horizontal = 24.dp,
                        vertical = 24.dp
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Centres each text and the button row horizontally inside the padded box.
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                        // The title uses plain 19.sp, while the body text below uses nonScaledSp.
                        Text(
                            text = "Jouw besteloverzicht",
                            color = grey9,
                            fontSize = 19.sp,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.body2)
                        Spacer(modifier = Modifier.height(8.dp))
                        // The message explains that in-app payment is not finished. Pressing
                        // continue completes the purchase on the website, where the user logs in,
                        // opens the basket and checks out, and the purchase is available right
                        // after payment.
                        Text(
                            text = "We werken nog aan een volledige in-app betalingservaring. Wanneer je op 'Doorgaan' klikt, rond je jouw aankoop af op onze website. 'Log in', klik op het winkelmandje en kies 'Afrekenen'. Na de betaling is je aankoop direct beschikbaar.",
                            color = grey9,
                            fontSize = 16.sp.nonScaledSp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.subtitle2
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The row holds a single weighted button, so SpaceBetween has no spare
                        // width to spread. The button fills the row minus its 8dp padding.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The continue button closes the dialog and leads on to the checkout.
                            Button(
                                onClick = { onClose(); navigator.push(CheckoutScreen()) },
                                modifier = Modifier
                                    .padding(8.dp)
                                    .weight(1f)
                                    .height(BUTTON_HEIGHT),
                                shape = RoundedCornerShape(50),
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = darkGreen,
                                    contentColor = white
                                ),
                    ) {
                        ContinueButtonText()
                    }
                }
            }
        }
    }
}
}

/**
 * One placeholder card, shown ten times while loading. Padding comes after height and
 * fillMaxWidth, so the 222dp box is inset 30dp on each side, and the 12dp clip rounds that inset
 * area.
 */
@Composable
fun BasketSkeleton() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The skeleton height of 222dp matches the BasketItem card height, so the list keeps its
        // layout when real items replace the placeholders.
        shimmerBox(Modifier
            .height(222.dp)
            .fillMaxWidth()
            .padding(horizontal = 30.dp)
            .clip(RoundedCornerShape(12.dp)))

        // Adds 4dp under each placeholder, on top of the list's 24dp spacing.
        Spacer(modifier = Modifier.height(4.dp))
    }
}
/**
 * One basket row: a 222dp card with the cover on the left and the title, author, prices and a
 * trash icon on the right. All text reads from item.bookDetails, which may be null. The trash icon
 * removes this item through removeItem.
 */
@Composable
fun BasketItem(
    item: BasketItems,
    viewModel: BasketViewModel,
    sessionManager: SessionManager
) {
    // Padding comes first, so the card sits 20dp in from each side while its height stays 222dp.
    Card(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .height(222.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(12.dp)
    ) {
        // The Row wraps its content and paints the container colour behind it with 8dp corners.
        // The outer card's 12dp shape bounds it.
        Row(
            modifier = Modifier
                .background(container, RoundedCornerShape(8.dp)),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The width of 144dp includes the start and end paddings, so the cover gets 144 - 16 -
            // 8 = 120dp of width and 188dp of height.
            Card(
                modifier = Modifier
                    .width(144.dp)
                    .padding(
                        start = 16.dp
                    )
                    .height(188.dp)
                    .padding(
                        end = 8.dp
                    ),
                shape = RoundedCornerShape(8.dp)
            ) {
                // BasketItemCover fills this card and stretches the image over the 120 by 188dp
                // space.
                BasketItemCover(item)
            }
            // Weight 1f gives this column the width left after the 144dp cover and the 10dp gap.
            Column(
                modifier = Modifier
                    .weight(
                        1f
                    ),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                    // The title is cut to two lines with an ellipsis. Calling toString on a null
                    // title gives the text "null", while the author below uses orEmpty instead.
                    Text(
                        text = item.bookDetails?.title.toString(),
                        modifier = Modifier
                            .padding(
                                top = 24.dp
                            ),
                        style = MaterialTheme.typography.body2,
                        color = grey9,
                        fontSize = 18.sp.nonScaledSp,
                        lineHeight = 20.sp.nonScaledSp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2)
                    Spacer(modifier = Modifier.height(XX_SMALL_PADDING))
                    // orEmpty turns a missing author into an empty string, so the line keeps its
                    // height but shows no text.
                    Text(
                        text = item.bookDetails?.author.orEmpty(),
                        modifier = Modifier
                            .padding(
                                bottom = 8.dp
                            ),
                        style = MaterialTheme.typography.subtitle2,
                        color = grey5,
                        fontSize = 14.sp.nonScaledSp,
                        lineHeight = 20.sp.nonScaledSp
                    )
                    // As above, this gap is twice X_SMALL_PADDING tall.
                    Spacer(modifier = Modifier.padding(X_SMALL_PADDING))
                    // This row holds either one price, or the list price followed by the final
                    // price.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // A missing listPrice counts as the finalPrice and a missing finalPrice as
                        // 0.0, so a book without a list price shows only the single price. The
                        // comparison is exact Double equality.
                        if ((item.bookDetails?.listPrice ?: item.bookDetails?.finalPrice ?: 0.0) == (item.bookDetails?.finalPrice?: 0.0)) {
                            // Worked case: with listPrice null and finalPrice 9.99, the comparison
                            // is 9.99 == 9.99, so only "€ 9.99" shows. Double's toString keeps one
                            // decimal, so a price of 10 shows as "€ 10.0".
                            Text(
                                text = "€ ${item.bookDetails?.finalPrice.toString()}",
                                style = MaterialTheme.typography.body2,
                                color = black,
                                fontSize = 16.sp.nonScaledSp,
                                modifier = Modifier
                                    .padding(
                                        start = 4.dp,
                                        end = 4.dp
                                    )
                            )
                        }
                        else {
                            // The prices differ here. If listPrice is higher, e.g. list 19.99 and
                            // final 14.99, it shows "€ 19.99" struck through in grey5, then "€
                            // 14.99" in orange. If listPrice is lower, it stays plain black.
                            Text(
                                text = "€ ${item.bookDetails?.listPrice.toString()}",
                                style = if ((item.bookDetails?.listPrice ?: 0.0) >= (item.bookDetails?.finalPrice
                                        ?: 0.0)
                                ) {
                                    // The price is struck through only when the list price is at
                                    // least the final price. Since this branch has unequal prices,
                                    // that means a higher list price.
                                    MaterialTheme.typography.body2.copy(textDecoration = TextDecoration.LineThrough)
                                } else {
                                    // The style stays plain when the list price is below the final
                                    // price, for example list 9.99 and final 12.99.
                                    MaterialTheme.typography.body2
                                },
                                color = if ((item.bookDetails?.listPrice ?: 0.0) >= (item.bookDetails?.finalPrice ?: 0.0)) grey5 else black,
                                fontSize = 16.sp.nonScaledSp,
                                modifier = Modifier
                                    .padding(
                                        start = 4.dp,
                                        end = 4.dp
                                    )
                            )
                            // In this branch the final price always follows the list price and is
                            // always shown in orange.
                            Text(
                                text = "€ ${item.bookDetails?.finalPrice.toString()}",
                                modifier = Modifier
                                    .padding(
                                        start = 4.dp,
                                        end = 4.dp
                                    ),
                                style = MaterialTheme.typography.body2,
                                color = orange,
                                fontSize = 16.sp.nonScaledSp,
                            )
                        }
                    }
                    // Inside the 222dp card, this weighted spacer takes the leftover height. That
                    // pushes the divider and trash row to the bottom of the card whatever the
                    // title length.
                    Spacer(modifier = Modifier.weight(1f))
                    // The 8dp end padding shortens the line on the right, and the 16dp bottom
                    // padding separates it from the trash row.
                    Divider(
                        modifier = Modifier
                            .padding(
                                top = 8.dp,
                                end = 8.dp,
                                bottom = 16.dp
                            ),
                        color = divider,
                        thickness = 1.dp,
                        startIndent = 0.dp
                    )
                    // Arrangement.End puts the single icon at the right edge, 12dp in from the
                    // side and 18dp above the card's bottom.
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .padding(
                                end = 12.dp,
                                bottom = 18.dp
                            ),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each tap calls removeItem for this row's item with the current session.
                        Icon(
                            imageVector = FeatherIcons.Trash2,
                            contentDescription = "trash",
                            modifier = Modifier.clickable {
                                // Nothing in this composable removes the row itself. The list
                                // changes only when basketObserver emits a new basket.
                                removeItem(viewModel, sessionManager,item)
                            },
                            tint = darkGreen
                        )
                    }
                }
            }
        }
}

/**
 * Sends the same request as pull-to-refresh, with the current authorization. It is called from the
 * coroutine launched when the screen enters composition.
 */
suspend fun refreshBasketOnStart(viewModel: BasketViewModel, sessionManager: SessionManager) {
    viewModel.getBasket(BasketRequest(sessionManager.authorization))
}

/**
 * After a removal the badge shows the items left and the basket is loaded again.
 */
fun basketRemoved(
    response: Response<BasketResponse>,
    sharedViewModel: SharedViewModel,
    viewModel: BasketViewModel,
    sessionManager: SessionManager,
) {
    // A response without data changes nothing: the badge keeps its old value and no reload is
    // sent.
    if (response.data != null) {
        // The badge counts the entries in the returned items list, so 3 items left gives 3. A null
        // list gives 0.
        sharedViewModel.cartBadgeCount.value = response.data.items?.size ?: 0
        // Reloads the basket with the current authorization, so the list and the total can follow
        // the new basket.
        viewModel.getBasket(BasketRequest(sessionManager.authorization))
    }
}

/**
 * The row key is the item's uid when present, otherwise its list position, so index 3 gives key 3.
 * A positional key stays with the position rather than the item when rows above it are removed.
 */
fun basketItemKey(index: Int, item: BasketItems): Any = item.uid ?: index

/**
 * The line is identified by both cartUid and itemUid from the item, sent with the session's
 * current authorization.
 */
fun removeItem(viewModel: BasketViewModel, sessionManager: SessionManager, item: BasketItems) {
    viewModel.removeBasket(
        BasketRequest(sessionManager.authorization, BasketBody(cartUid = item.cartUid, itemUid = item.itemUid))
    )
}

/**
 * Loads the cover through the image loader's remembered painter and stretches it over the whole
 * slot.
 */
@Composable
fun BasketItemCover(item: BasketItems) {
    // The width, height and fit parameters are appended with a leading &, after whatever the cover
    // URL already holds. FillBounds then draws the image without keeping its aspect ratio.
    Image(
        painter = rememberImagePainter(item.bookDetails?.cover + "&width=288&height=444&fit=cover"),
        contentDescription = item.bookDetails?.title,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds
    )
}
