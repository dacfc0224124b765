/*
 * Builds the home screen: a tab row whose selected index picks a content composable from
 * HomeViewModel, and the lists shown in those tabs. The tabs are month rows of books, a paged grid
 * of purchased books and one grid per extra category, each with shimmer placeholders, an empty
 * state and an offline retry panel. homeScreenContent starts all loaders as children of one effect
 * keyed on the session token. Some loaders send one request; the others collect a view model flow
 * until the effect ends, copying results into SharedViewModel or the session. The screens share
 * state: tabIndex selects both the tab content and the monthly books, isLoadingRefresh drives
 * every pull indicator, and SharedViewModel holds the list and grid states and the player flag
 * that sets the bottom padding.
 */
package com.pririlix.seltanix.screens

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.tab.LocalTabNavigator

import com.seiko.imageloader.rememberImagePainter
import com.pririlix.seltanix.convertDateString
import com.pririlix.seltanix.isConnected
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.navigation.ShopTab
import com.pririlix.seltanix.network.model.BasketRequest
import com.pririlix.seltanix.network.model.MonthlyBookGenresRequest
import com.pririlix.seltanix.network.model.MonthlyBookRequest
import com.pririlix.seltanix.network.model.MonthlyBookResponse
import com.pririlix.seltanix.network.model.ProfileRequest
import com.pririlix.seltanix.network.model.PurchasedBooksRequest
import com.pririlix.seltanix.openBrowser
import com.pririlix.seltanix.screens.components.BookItemPurchased
import com.pririlix.seltanix.screens.components.OfflineRetryPanel
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.MINI_PLAYER
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.XX_SMALL_PADDING
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.blue5
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.HomeViewModel
import com.pririlix.seltanix.viewmodel.LoginViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import com.pririlix.seltanix.viewmodel.ShopViewModel

import compose.icons.FeatherIcons
import compose.icons.feathericons.Search

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The home screen entry point: it hands its navigator to the view model, starts the loaders and
 * then draws the tabs. The effect only starts after this first composition, so the first frame
 * shows whatever the view models already hold. Four loaders end in a collect (shop basket,
 * profile, login, tab index). They keep running until their flow ends or the effect is cancelled,
 * which happens when the token changes or this composable leaves the composition.
 */
@Composable
fun homeScreenContent(homeViewModel: HomeViewModel, viewModel: SharedViewModel, loginViewModel: LoginViewModel, shopViewModel: ShopViewModel, sessionManager: SessionManager){
    // currentOrThrow throws if no Voyager navigator is provided above this composable, so it must
    // be hosted inside a Navigator.
    val homeScreenNavigator = LocalNavigator.currentOrThrow
    // Runs on every recomposition, so the view model always holds this screen's current navigator.
    homeViewModel.setHomeScreenNavigator(homeScreenNavigator)
    // Keyed on authorization, so every loader runs again when the session token changes. Each
    // loader runs in its own child coroutine, so one that suspends or fails slowly does not hold
    // up the others.
    LaunchedEffect(sessionManager.authorization) {
        launch {
            // Sends two shop requests, then stays suspended on the basket flow to keep the cart
            // badge current.
            loadShopData(shopViewModel, sessionManager, viewModel)
        }
        launch {
            // Not suspending: it sets the top bar flags and may request the profile, then this
            // child finishes.
            loadHomeData(homeViewModel, viewModel, sessionManager)
        }

        launch {
            loadHomeProfile(homeViewModel, sessionManager)
        }

        launch {
            // A one-shot basket request. The badge itself is only written by loadShopData's
            // collector of basketObserver.
            loadShopBasket(shopViewModel, sessionManager)
        }

        launch {
            // Only resets hasFetchedBooks when a login with data arrives. The refetch happens the
            // next time loadHomeData runs.
            loadLoginData(loginViewModel, homeViewModel)
        }

        launch {
            // snapshotFlow emits the current tabIndex at once, so showMonthlyBooks runs right away
            // as well as on every later tab change.
            loadHomeBooks(homeViewModel)
        }

        launch {
            loadHomeTabs(homeViewModel)
        }
    }
    // Drawn in the same composition as the effect above, so tabs and content read the view model
    // state before any loader has run.
    dynamicTabs(homeViewModel)
}

/**
 * Draws the tab row and, below it, the content for the selected tab. tabs and tabContents are
 * parallel lists read with the same tabIndex. So tabIndex must be a valid index into both, and
 * into the tab positions that the indicator receives, or the lookups throw. Reading tabIndex.value
 * here subscribes this composable, so a click redraws both the row and the content.
 */
@Composable
fun dynamicTabs(
    homeViewModel: HomeViewModel
) {
    // 1. Initialize the TabRow

    Column(Modifier.fillMaxWidth().background(white)) {
        // The indicator is offset to the selected tab's measured position and drawn 4 dp high. It
        // moves whenever tabIndex changes.
        TabRow(
            selectedTabIndex = homeViewModel.tabIndex.value ,
            backgroundColor = white,
            contentColor = darkGreen,
            indicator = { tabPositions: List<TabPosition> ->
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[homeViewModel.tabIndex.value]).height(4.dp)
                )
            }
        ) {
            // 2. Dynamically add Tabs
            homeViewModel.tabs.forEachIndexed { index, name ->
                Tab(
                    selected = index == homeViewModel.tabIndex.value,
                    onClick = {
                        onTabClick(homeViewModel, index)
                    },
                    text = { dynamicTabLabel(name, index,homeViewModel) }
                )
            }
        }

        // 3. Dynamically render the content
        homeViewModel.tabContents[homeViewModel.tabIndex.value]()
    }

}

/**
 * One placeholder month row, laid out like bookRow: a header bar at 45 % of the width, then a
 * horizontal strip of five cover placeholders.
 */
@Composable
fun bookSkeleton() {
    Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 16.dp)) {
        shimmerBox(
            modifier = Modifier
                .height(24.dp)
                .fillMaxWidth(0.45f)
                .clip(RoundedCornerShape(10.dp))
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The 20 dp gap between placeholders differs from bookRow's 16 dp, so the skeleton does
        // not line up exactly with the loaded row.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // Adds five bookPurchasedSkeleton items to this LazyRow.
            bookSkeletonItems()
        }
    }
}

/**
 * Placeholder for one book cell. The 144 × 222 dp cover block matches bookCoverAndTitle's card,
 * followed by two 144 dp text bars for title and author.
 */
@Composable
fun bookPurchasedSkeleton() {
    Column {
        // Cover block
        shimmerBox(
            modifier = Modifier
                .size(width = 144.dp, height = 222.dp)
                .clip(RoundedCornerShape(10.dp))
        )

        Spacer(modifier = Modifier.height(4.dp))

        // Title bar
        shimmerBox(
            modifier = Modifier
                .height(16.dp)
                .width(144.dp)
                .clip(RoundedCornerShape(10.dp))
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Author bar
        shimmerBox(
            modifier = Modifier
                .height(14.dp)
                .width(144.dp)
                .clip(RoundedCornerShape(10.dp))
        )
    }
}
/**
 * A box filled with the shimmer gradient. The caller's clip is part of the passed modifier and
 * comes before background, so the gradient is clipped to the rounded shape. Each call builds its
 * own infinite transition through shimmerBrush.
 */
@Composable
fun shimmerBox(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.background(
            brush = shimmerBrush(
                animated = true,
                durationMillis = 1300f
            )
        )
    )
}

/**
 * The monthly books tab. It shows five skeleton rows while isLoading is true, the empty state when
 * the rows are null or empty, and otherwise one bookRow per element of monthlyBooksObserver. Pull
 * to refresh clears hasFetchedBooks and asks for the profile again. The indicator shows
 * isLoadingRefresh rather than isLoading.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun books(homeViewModel: HomeViewModel, viewModel: SharedViewModel, sessionManager: SessionManager) {
    // Each element is a list of MonthlyBookResponse, one month's books, as bookRow expects.
    val booksState = homeViewModel.monthlyBooksObserver.collectAsState()
    val isLoading = homeViewModel.isLoading.collectAsState().value
    // The list state lives in SharedViewModel, so the scroll position stays when this tab leaves
    // and re-enters the composition.
    val listState = viewModel.listState

    // onRefresh does not set isLoadingRefresh itself, so the spinner only shows while the view
    // model holds that flag true.
    val refreshState = rememberPullRefreshState(
        refreshing = homeViewModel.isLoadingRefresh.value,
        onRefresh = {
            homeViewModel.hasFetchedBooks = false
            homeViewModel.getProfile(ProfileRequest(sessionManager.authorization))
        })

    // The bottom padding leaves room for the floating button, plus the mini player height when the
    // player is shown. This keeps the last row from being covered.
    val fab = if (viewModel.showPlayer.value) 72.dp + MINI_PLAYER else 72.dp

    // The children are stacked in order, so the refresh indicator, added last, is drawn above the
    // list.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(refreshState)
            .background(white)
    ) {
        if (!isConnected()) {
            // While offline the loading flag is cleared during composition. Otherwise the skeleton
            // rows would stay, because no request can finish.
            homeViewModel._isLoading.value = false
            // Once connectivity returns, page 0 of the purchased books is refetched. The monthly
            // books are refetched only when monthlyBookRequest is non-null.
            OfflineRetryPanel {
                // The reload runs under the refresh indicator, whose end recomposes without the panel.
                homeViewModel.isLoadingRefresh.value = true
                homeViewModel.getPurchasedBooks(PurchasedBooksRequest(sessionManager.authorization, 0, 15))
                homeViewModel.monthlyBookRequest?.let { monthlyRequest -> homeViewModel.getMonthlyBooks(monthlyRequest) }
            }
        }


        // The outer 24 dp bottom padding shrinks the list's viewport; contentPadding then adds fab
        // space inside the scrollable content.
        LazyColumn(
            modifier = Modifier.padding(bottom = 24.dp),
            state = listState,
            contentPadding = PaddingValues(bottom = fab),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {

            // Checked first, so the skeleton replaces rows that are already loaded for as long as
            // isLoading stays true.
            if (isLoading) {
                // Five placeholder rows are shown while the monthly books load.
                items(5) {
                    Column {
                        bookSkeleton()
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
            } else if (booksState.value.isNullOrEmpty() && !isLoading) {
                // A single item holds the whole empty state, so it scrolls and refreshes like a
                // normal row.
                item {
                    emptyCollection(homeViewModel, sessionManager)
                }
            } else {

                // Each element of booksState is one row of books, shown with a date header by
                // bookRow.
                items(booksState.value.size) { index ->
                    val bookListResponse = booksState.value
                    // The index comes from the same list's size, so it is always in range for the
                    // value read just above.
                    bookRow(bookListResponse[index])
                    Spacer(modifier = Modifier.height(8.dp))
                }

            }
        }

        // Placed at the top centre of the Box, above the list, and driven by the same flag as
        // refreshState.
        PullRefreshIndicator(
            refreshing = homeViewModel.isLoadingRefresh.value,
            state = refreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = Color.White
        )
    }
}

/**
 * Shown when no monthly books came back. The retry button requests the profile again with the
 * current token, like pull to refresh but without clearing hasFetchedBooks. Below it, a hint text
 * ends in a tappable span that opens the help page in the browser.
 */
@Composable
fun emptyCollection(homeViewModel: HomeViewModel, sessionManager: SessionManager) {
    Column(
        modifier = Modifier.fillMaxSize().padding(top = 20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The contentDescription is the label that accessibility services read for this icon.
        Icon(
            imageVector = FeatherIcons.Search,
            contentDescription = "empty state",
            modifier = Modifier.size(48.dp),
            tint = black
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "Er zijn geen boeken teruggekomen voor dit account",
            modifier = Modifier.fillMaxWidth(1.0f)
                .padding(start = 48.dp, top = 20.dp, end = 48.dp),
            color = grey9,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2
        )
        // Each tap sends a new profile request. No loading flag is set here, so repeated taps send
        // repeated requests.
        Button(
            onClick = { homeViewModel.getProfile(ProfileRequest(sessionManager.authorization)) },
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                .width(300.dp).height(BUTTON_HEIGHT),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen),
        ) {
            Text(
                "Opnieuw proberen",
                style = MaterialTheme.typography.button,
                color = white
            )
        }

        // The annotated string is rebuilt on every recomposition. SpanStyle.merge lets the fields
        // that the typography style specifies take precedence over the colour and size set here.
        val faqHintText = buildAnnotatedString {
            withStyle(
                style = SpanStyle(color = grey9, fontSize = 16.sp)
                    .merge(MaterialTheme.typography.subtitle2.toSpanStyle())
            ) { append("Ga na of je met het juiste account bent ingelogd. De app toont enkel de maanden die jij lid was binnen het afgelopen jaar. Zie ook onze ") }

            // Only the "FAQ." span carries the URL annotation. A tap elsewhere in the text finds
            // no annotation and does nothing.
            pushStringAnnotation(
                tag = "URL",
                annotation = "https://www.reading-club.example/help/onze-app?question=hoe-lang-zijn-de-boeken-beschikbaar-in-de-app"
            )
            // The underline and the body2 style mark the only tappable part of the text.
            withStyle(
                style = SpanStyle(color = grey9, fontSize = 16.sp, textDecoration = TextDecoration.Underline)
                    .merge(MaterialTheme.typography.body2.toSpanStyle())
            ) { append("FAQ.") }

            // Ends the URL annotation pushed above, so it covers exactly the "FAQ." span.
            pop()
        }

        // getStringAnnotations with start and end both at the tap offset returns the annotations
        // covering that one character. A tap outside "FAQ." gets an empty list, and firstOrNull
        // makes that a no-op.
        ClickableText(
            text = faqHintText,

            modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp),
            style = TextStyle(textAlign = TextAlign.Center, lineHeight = 24.sp),
            onClick = { offset ->
                faqHintText.getStringAnnotations(tag = "URL", start = offset, end = offset)
                    .firstOrNull()?.let {
                        // This opens the same address as the annotation above. The two strings
                        // must be kept identical.
                        openBrowser("https://www.reading-club.example/help/onze-app?question=hoe-lang-zijn-de-boeken-beschikbaar-in-de-app")
                    }
            }
        )
    }
}

/**
 * The purchased books tab. It loads page 0 when it enters the composition, shows twenty skeleton
 * cells while isLoadingPurchased is true, and shows an empty state that can switch to the shop
 * tab. It asks for the next page when the last visible cell changes. Pull to refresh and the
 * offline retry both reload page 0 with 15 items.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun purchasedBooks(homeViewModel: HomeViewModel, viewModel: SharedViewModel, sessionManager: SessionManager) {
     // This scope belongs to this composition and is cancelled when the tab leaves it.
     val coroutineScope = rememberCoroutineScope()
    // coroutineScope is stable across recompositions, so this effect runs once each time the tab
    // enters composition. The load is tied to this composable's scope and is cancelled when it
    // leaves.
    LaunchedEffect(coroutineScope) {
        coroutineScope.launch {
            loadPurchasedBooks(homeViewModel, sessionManager)
        }
    }

    // A local copy of the flag is taken so the offline branch can override it for this composition
    // only.
    var isLoadingPurchased = homeViewModel.isLoadingPurchased.collectAsState().value
    val purchasedBooksState = homeViewModel.purchasedBooksObserver.collectAsState()
    // A refresh always asks for page 0, the same request as the first load.
    val refreshState = rememberPullRefreshState(
        refreshing = homeViewModel.isLoadingRefresh.value,
        onRefresh = {
            homeViewModel.getPurchasedBooks(PurchasedBooksRequest(sessionManager.authorization, 0, 15))
        }
    )

    // Same bottom space as the monthly list: 72 dp, plus the mini player height while the player
    // is shown.
    val fab = if (viewModel.showPlayer.value) 72.dp + MINI_PLAYER else 72.dp
    // Remembered per composition, so the flag starts false again each time the tab re-enters.
    val isLoadingMore = remember { mutableStateOf(false) }
    // Unlike the monthly list this Box sets no background colour.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(refreshState)
    ) {
        if (!isConnected()) {
            // Clearing the local copy only affects this composition. The grid then drops its
            // skeleton while offline; the view model's flag is left unchanged.
            isLoadingPurchased = false
            OfflineRetryPanel {
                // The reload runs under the refresh indicator, whose end recomposes without the panel.
                homeViewModel.isLoadingRefresh.value = true
                homeViewModel.getPurchasedBooks(PurchasedBooksRequest(sessionManager.authorization, 0, 15))
                homeViewModel.monthlyBookRequest?.let { monthlyRequest -> homeViewModel.getMonthlyBooks(monthlyRequest) }
            }
        } else if ((purchasedBooksState.value?.data == null || purchasedBooksState.value?.data?.items?.isEmpty() == true) && !isLoadingPurchased) {
            // Shown when the response, its data or its items are missing or empty and nothing is
            // loading. The grid below is still composed, but with no items.
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Read during composition so the click handler below can switch the bottom tab.
                val tabNavigator = LocalTabNavigator.current
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // weight(1f, false) lets the icon take at most its share of the column without
                    // having to fill it.
                    Icon(
                        imageVector = FeatherIcons.Search,
                        contentDescription = "empty state",
                        modifier = Modifier
                            .weight(1f, false)
                            .padding(start = 16.dp, end = 8.dp)
                            .size(48.dp),
                        tint = black
                    )
                    Spacer(Modifier.height(16.dp))
                    Text(
                        text = "Je hebt nog geen boek",
                        modifier = Modifier.fillMaxWidth(1.0f)
                            .padding(start = 48.dp, top = 20.dp, end = 48.dp),
                        color = grey9,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2
                    )
                    Text(
                        text = "Kies een boek uit de collectie",
                        modifier = Modifier.fillMaxWidth(1.0f).padding(top = 20.dp),
                        color = grey9,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.subtitle2
                    )
                    Spacer(Modifier.height(16.dp))
                    // Switches the bottom tab to the shop instead of pushing a new screen.
                    Button(
                        onClick = {
                            tabNavigator.current = ShopTab
                        }, modifier = Modifier.padding(16.dp)
                            .width(300.dp).height(BUTTON_HEIGHT),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = blue5)
                    ) {
                        Text(
                            "Alle boeken uit collectie",
                            style = MaterialTheme.typography.button,
                            color = white
                        )
                    }
                }
            }
        }
        // Adaptive(144.dp) fits as many columns of at least 144 dp as the width allows. On a 360
        // dp screen the 24 dp side paddings leave 312 dp, and (312 + 24) / (144 + 24) gives 2
        // columns. gridState comes from SharedViewModel and is the same object the category grid
        // uses, so both grids share one scroll position.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(144.dp),
            state = viewModel.gridState,
            contentPadding = PaddingValues(top = 24.dp, bottom = fab),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            modifier = Modifier.padding(start = 24.dp, end = 24.dp)
        ) {
            // Skeleton cells replace the real ones while the flag is true, including during a
            // refresh that the view model marks as loading.
            if (isLoadingPurchased) {
                // Twenty placeholder cells are shown while the first page loads.
                items(20) {
                    bookPurchasedSkeleton()
                }
            } else {
                // Only the items in the latest observed response are shown.
                val items = purchasedBooksState.value?.data?.items
                if (items != null) {
                    items(items.size) { index ->
                        BookItemPurchased(items[index], false, true)
                    }
                }
            }
        }
        // Loads the next page when the grid reports a new scroll trigger
        LaunchedEffect(viewModel.gridState) {
            // snapshotFlow emits the current trigger value as soon as collection starts, then only
            // when it changes. So one page request is also made when this effect first runs. The
            // mapped Int itself is unused; any change starts a request.
            snapshotFlow { loadMoreTrigger(viewModel) }.map { it.toInt() }
                .collect {
                    // isLoadingMore guards against starting a second request while this block
                    // still holds the flag. It is reset right after getPurchasedBooks returns.
                    // Pages count from 0, so none is asked for past the last one, totalPages - 1.
                    val loaded = purchasedBooksState.value?.data
                    // With totalPages 3, responses for pages 0 and 1 lead to requests for pages 1
                    // and 2. A response for page 2 gives 2 < 2, which is false, so no more pages
                    // are requested. With no data both sides default to 0 and to -1, so nothing is
                    // requested.
                    if (!isLoadingMore.value && (loaded?.currentPage ?: 0) < (loaded?.totalPages ?: 0) - 1) {
                        isLoadingMore.value = true
                        // The next page comes from the page number in the last response. A missing
                        // page counts as 0, so the first request asks for page 1. A response for
                        // page 2 leads to a request for page 3 with 15 items, the same size as the
                        // first and refresh requests.
                        val currentPage = purchasedBooksState.value?.data?.currentPage ?: 0
                        val nextPage = currentPage + 1
                        homeViewModel.getPurchasedBooks(PurchasedBooksRequest(sessionManager.authorization, nextPage, 15))
                        isLoadingMore.value = false
                    }
                }

        }
        // Drawn last so it sits on top of the grid and the empty state.
        PullRefreshIndicator(
            refreshing = homeViewModel.isLoadingRefresh.value,
            state = refreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = white
        )
    }
}

/**
 * Grid for one extra category tab. It has the same layout, skeleton and empty state as the
 * purchased grid, but shows bookItem cells and loads the whole category in one request, with no
 * paging. categoryId goes into every request along with an empty list and the current token.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun extraBooks(homeViewModel: HomeViewModel, viewModel: SharedViewModel, sessionManager: SessionManager, categoryId: String) {
    // This scope survives tab changes within this composition; the effect below launches into it.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on tabIndex, so the category is loaded again whenever the selected tab changes, not
    // only when categoryId changes.
    LaunchedEffect(homeViewModel.tabIndex.value) {
        coroutineScope.launch {
            loadExtraBooks(homeViewModel,sessionManager, categoryId)
        }
    }

    // A local copy so the offline branch can clear the skeleton for this composition without
    // touching the view model.
    var isLoadingExtra = homeViewModel.isLoadingExtra.collectAsState().value
    val extraBooksState = homeViewModel.extraMonthlyBooksObserver.collectAsState()
    // A refresh sends the same category request as the first load.
    val refreshState = rememberPullRefreshState(
        refreshing = homeViewModel.isLoadingRefresh.value,
        onRefresh = {
            homeViewModel.getMonthlyBooksExtra(MonthlyBookRequest(listOf(), sessionManager.authorization, categoryId))
        }
    )

    // Same bottom space as the other lists, so the last row clears the floating button and the
    // mini player.
    val fab = if (viewModel.showPlayer.value) 72.dp + MINI_PLAYER else 72.dp

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(refreshState)
    ) {
        if (!isConnected()) {
            // Only this composition's copy of the flag is cleared; the view model's isLoadingExtra
            // is unchanged.
            isLoadingExtra = false
            // The retry reloads only this category. Unlike the other panels it does not set
            // isLoadingRefresh.
            OfflineRetryPanel {
                homeViewModel.getMonthlyBooksExtra(MonthlyBookRequest(listOf(), sessionManager.authorization, categoryId))
            }
        } else if ((extraBooksState.value?.data == null || extraBooksState.value?.data?.isEmpty() == true) && !isLoadingExtra) {
            // Shown when the category data is null or empty and nothing is loading; the text and
            // button match the purchased books empty state.
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Read during composition so the button below can switch the bottom tab to the
                // shop.
                val tabNavigator = LocalTabNavigator.current
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = FeatherIcons.Search,
                        contentDescription = "empty state",
                        modifier = Modifier.weight(1f, false).padding(start = 16.dp, end = 8.dp).size(48.dp),
                        tint = black
                    )
                    Spacer(Modifier.height(16.dp))
                    Text(
                        text = "Je hebt nog geen boek",
                        modifier = Modifier.fillMaxWidth(1.0f)
                            .padding(start = 48.dp, top = 20.dp, end = 48.dp),
                        color = grey9,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2
                    )
                    Text(
                        text = "Kies een boek uit de collectie",
                        modifier = Modifier.fillMaxWidth(1.0f).padding(top = 20.dp),
                        color = grey9,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.subtitle2
                    )
                    Spacer(Modifier.height(16.dp))
                    // Switches the bottom tab to the shop, the same action as the purchased books
                    // empty state.
                    Button(
                        onClick = {
                            tabNavigator.current = ShopTab
                        }, modifier = Modifier.padding(16.dp)
                            .width(300.dp).height(BUTTON_HEIGHT),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = blue5)
                    ) {
                        Text(
                            "Alle boeken uit collectie",
                            style = MaterialTheme.typography.button,
                            color = white
                        )
                    }
                }
            }
        }
        // Shares SharedViewModel.gridState with the purchased grid, so switching between them
        // keeps the same scroll offset.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(144.dp),
            state = viewModel.gridState,
            contentPadding = PaddingValues(top = 24.dp, bottom = fab),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            modifier = Modifier.padding(start = 24.dp, end = 24.dp)
        ) {
            // While the category loads, twenty placeholders take the place of its cells.
            if (isLoadingExtra) {
                items(20) {
                    bookPurchasedSkeleton()
                }
            } else {
                // Here data is the list of books itself, not a paged object with items as in the
                // purchased grid.
                val items = extraBooksState.value?.data
                if (items != null) {
                    items(items.size) { index ->
                        bookItem(items[index])
                    }
                }
            }
        }

        PullRefreshIndicator(
            refreshing = homeViewModel.isLoadingRefresh.value,
            state = refreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = white
        )
    }
}

/**
 * One month of books: a date header and a horizontal strip of book cards. The strip's 296 dp box
 * matches bookItem's fixed height. Together with the header and the spacer it stays under the 400
 * dp height limit.
 */
@Composable
fun bookRow(bookListResponse: List<MonthlyBookResponse> ) {
    Column(
        modifier = Modifier
            .padding(top = 16.dp)
            .heightIn(max = 400.dp)
    ) {

        // The date header comes from the first book's monthDate. On an empty row getOrNull gives
        // null, so convertDateString receives the text "null".
        val monthHeader = convertDateString(bookListResponse.getOrNull(0)?.monthDate.toString())
        Text(
            monthHeader,
            modifier = Modifier.padding(start = 16.dp),
            color = grey9,
            fontSize = 21.sp.nonScaledSp,
            style = MaterialTheme.typography.body2
        )

        Spacer(modifier = Modifier.height(SMALL_PADDING))
        // Book Row
        Box(modifier = Modifier.fillMaxWidth().height(296.dp), contentAlignment = Alignment.Center) {
            // Books scroll sideways inside the fixed-height box, 16 dp apart and inset 16 dp from
            // each edge.
            LazyRow(
                modifier = Modifier,
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // One bookItem per book in this month, in the order the response lists them.
                items(bookListResponse.size) { index ->

                    bookItem(bookListResponse[index])
                }
            }
        }
    }
}

/** A book's cover card and title, as Home's rows and the shop show them. */
@Composable
fun bookCoverAndTitle(cover: String?, title: String?) {
    // The card is 144 × 222 dp with 4 dp padding around it. The requested image, 288 × 444, is
    // twice the card size in each direction. FillBounds stretches the image to the card even if
    // its aspect ratio differs.
    Card(
        modifier = Modifier
            .padding(4.dp, 4.dp)
            .width(144.dp)
            .height(222.dp),
        shape = RoundedCornerShape(8.dp),
        elevation = 4.dp
    ) {
        // rememberImagePainter keys on the full string, so a different cover address loads a new
        // image.
        Image(
            painter = rememberImagePainter(cover + "&width=288&height=444&fit=cover"),
            contentDescription = title,
            modifier = Modifier.height(222.dp).width(144.dp),
            contentScale = ContentScale.FillBounds
        )
    }
    // The title wraps to at most two lines and ends with an ellipsis when longer.
    Text(
        title.toString(),
        modifier = Modifier.padding(start = 4.dp, end = 4.dp),
        color = black,
        fontSize = 16.sp.nonScaledSp,
        lineHeight = 20.sp.nonScaledSp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.body2
    )
}

/**
 * A clickable book card with a fixed 144 × 296 dp size, so cards line up in the rows and grids
 * whatever the title length. A tap pushes the book's detail screen on the current navigator.
 */
@Composable
fun bookItem(book: MonthlyBookResponse) {
    // currentOrThrow throws if no navigator is provided above, so every list using bookItem must
    // be inside one.
    val navigator = LocalNavigator.currentOrThrow
    Column(
        modifier = Modifier.width(144.dp).height(296.dp) // Fixed total height
            .clickable {
                // A tap opens the detail screen with this book's title and slug, passing false as
                // the third argument.
                navigator.push(BookDetailScreen(book.title, book.slug, false))
            },
    ) {
        // The cover card and the up-to-two-line title take the top of the 296 dp column; the
        // author line follows.
        bookCoverAndTitle(book.cover, book.title)

        Spacer(Modifier.padding(XX_SMALL_PADDING))
        // A missing author gives empty text, so the author line is still laid out.
        Text(
            book.author?.name.orEmpty(),
            modifier = Modifier.padding(start = 4.dp, end = 4.dp),
            color = grey5,
            fontSize = 14.sp.nonScaledSp,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.subtitle2
        )
    }
}

/**
 * Returns the brush for the skeleton boxes. The band is LightGray at alpha 0.6 at both ends and
 * 0.2 in the middle, running diagonally from the top-left corner.
 */
@Composable
fun shimmerBrush(animated: Boolean = true, durationMillis: Float = 1000f): Brush {
    return if (animated) {
        val transition = rememberInfiniteTransition()
        // durationMillis is used as the distance the gradient end travels, not as a time. The
        // sweep always takes 800 ms and then reverses. With 1300 the end moves between (0,0) and
        // (1300,1300) pixels.
        val translateAnim by transition.animateFloat(
            initialValue = 0f,
            targetValue = durationMillis,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 800),
                repeatMode = RepeatMode.Reverse
            )
        )

        // As the end offset moves, the lighter middle stop slides along the diagonal, which gives
        // the shimmer effect.
        Brush.linearGradient(
            colors = listOf(
                Color.LightGray.copy(alpha = 0.6f),
                Color.LightGray.copy(alpha = 0.2f),
                Color.LightGray.copy(alpha = 0.6f)
            ),
            start = Offset(0f, 0f),
            end = Offset(translateAnim, translateAnim)
        )
    } else {
        // The non-animated brush is fully transparent with a zero-length gradient, so the box
        // shows no shimmer.
        Brush.linearGradient(
            colors = listOf(Color.Transparent, Color.Transparent),
            start = Offset(0f, 0f),
            end = Offset(0f, 0f)
        )
    }
}

/**
 * Asks for the shop books, only if needed, and for the genres, then keeps collecting the basket.
 * Nulls are filtered out, and a response without data leaves the badge unchanged. Data with a null
 * items list sets the badge to 0; a basket of 3 items sets it to 3.
 */
internal suspend fun loadShopData(shopViewModel: ShopViewModel, sessionManager: SessionManager, viewModel: SharedViewModel) {
    shopViewModel.fetchShopBooksIfNeeded(MonthlyBookRequest(authorization = sessionManager.authorization))
    shopViewModel.shopGenres(MonthlyBookGenresRequest(sessionManager.authorization))
    // The basket count on the top bar follows every basket the shop loads.
    shopViewModel.basketObserver.filterNotNull().collect { basket ->
        basket.data?.let { viewModel.cartBadgeCount.value = it.items?.size ?: 0 }
    }
}

/**
 * Sets the top bar for Home: no back or basket icon, bottom bar shown. Then it decides whether to
 * request the profile. A request is sent when books were never fetched, or when the last monthly
 * request belongs to another token. If monthlyBookRequest is null, its authorization is null, so
 * any non-null token also leads to a request.
 */
internal fun loadHomeData(homeViewModel: HomeViewModel, viewModel: SharedViewModel, sessionManager: SessionManager) {
    viewModel.showBackIcon.value = false
    viewModel.showBasketIcon.value = false
    viewModel.showBottomBar.value = true
    // The books are loaded once per session token; pull to refresh loads them again.
    if (!homeViewModel.hasFetchedBooks || homeViewModel.monthlyBookRequest?.authorization != sessionManager.authorization) {
        homeViewModel.getProfile(ProfileRequest(sessionManager.authorization))
    }
}

// The member's ids and names from the profile are kept in the session for the other screens.
internal suspend fun loadHomeProfile(homeViewModel: HomeViewModel, sessionManager: SessionManager) {
    // Nulls are filtered out. Each response with data overwrites all five session fields, and
    // responses without data change nothing.
    homeViewModel.profileObserver.filterNotNull().collect { response ->
        response.data?.let {
            sessionManager.userUid = it.userUid
            sessionManager.cartUid = it.cartUid
            sessionManager.name = it.firstName
            sessionManager.lastName = it.lastName
            sessionManager.profileImage = it.profileImage
        }
    }
}

/**
 * Not suspending: it sends one basket request and returns.
 */
internal fun loadShopBasket(shopViewModel: ShopViewModel, sessionManager: SessionManager) {
    shopViewModel.getBasket(BasketRequest(sessionManager.authorization))
}

// A new login may be another member's, so the home books are fetched again for it.
internal suspend fun loadLoginData(loginViewModel: LoginViewModel, homeViewModel: HomeViewModel) {
    // Responses with no data, such as a failed login, leave the flag as it is.
    loginViewModel.loginObserver.filterNotNull().collect {
        if (it.data != null) homeViewModel.hasFetchedBooks = false
    }
}

// The month rows follow the selected category tab.
internal suspend fun loadHomeBooks(homeViewModel: HomeViewModel) {
    // snapshotFlow does not emit a value equal to the previous one, so tapping the tab that is
    // already selected does not call showMonthlyBooks again.
    snapshotFlow { homeViewModel.tabIndex.value }.collect { homeViewModel.showMonthlyBooks() }
}

internal fun loadHomeTabs(homeViewModel: HomeViewModel) {
    // A single request for the extra categories; nothing here waits for or reads its result.
    homeViewModel.getExtraCategories()
}

internal fun onTabClick(homeViewModel: HomeViewModel, index: Int) {
    // Writing this state recomposes the tab row, the labels and the content, and triggers
    // loadHomeBooks and extraBooks' effect.
    homeViewModel.tabIndex.value = index
}

@Composable
internal fun dynamicTabLabel(name: String, index: Int, homeViewModel: HomeViewModel) {
    // The selected tab's label is darkGreen and the others grey5. The label reads tabIndex itself,
    // so it recolours on every change.
    Text(
        name,
        color = if (index == homeViewModel.tabIndex.value) darkGreen else grey5,
        fontSize = 14.sp.nonScaledSp,
        style = MaterialTheme.typography.body2
    )
}

internal fun LazyListScope.bookSkeletonItems() {
    // Five purchased-style placeholders are used as the covers of a skeleton month row.
    items(5) { bookPurchasedSkeleton() }
}

internal fun loadPurchasedBooks(homeViewModel: HomeViewModel, sessionManager: SessionManager) {
    // Always page 0 with 15 items; later pages come from the scroll trigger in purchasedBooks.
    homeViewModel.getPurchasedBooks(PurchasedBooksRequest(sessionManager.authorization, 0, 15))
}

// Changes whenever another cell becomes the last visible one of the grid.
internal fun loadMoreTrigger(viewModel: SharedViewModel): Number =
    viewModel.gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0

internal fun loadExtraBooks(homeViewModel: HomeViewModel, sessionManager: SessionManager, categoryId: String) {
    // The first load, pull to refresh and the offline retry all send this same request for the
    // category.
    homeViewModel.getMonthlyBooksExtra(MonthlyBookRequest(listOf(), sessionManager.authorization, categoryId))
}
