/*
 * Shows the shop: a row of genre chips, a sort menu and a pull-to-refresh grid of books, all read
 * from ShopViewModel flows. On entry it hands this navigator to SharedViewModel and turns on the
 * basket icon, turning it off again when the screen leaves composition. Shop data and basket load
 * whenever the session authorization changes, and both pull-to-refresh and the retry panel reload
 * books with the current authorization. Chip and menu choices store the selection in the view
 * model and then ask it to filter or sort.
 */
package com.pririlix.seltanix.screens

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.pririlix.seltanix.isConnected
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponseShop
import com.pririlix.seltanix.network.model.MonthlyBookRequest
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.MINI_PLAYER
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.container
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.SharedViewModel
import com.pririlix.seltanix.viewmodel.ShopViewModel
import compose.icons.FeatherIcons
import compose.icons.feathericons.AlertTriangle
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Each label appears in the sort menu in this order and is passed unchanged to sortBooks and
 * stored as selectedSort.
 */
private val shopSorts = listOf("Populariteit", "Prijs laag - hoog", "Prijs hoog - laag", "Auteur A-Z", "Auteur Z-A")

/**
 * The shop: genre filter, sort menu and the grid of shop books; the top bar shows the basket icon here.
 */
class ShopScreen : Screen, KoinComponent {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun Content() {
        val shopViewModel: ShopViewModel = get()
        val sharedViewModel: SharedViewModel = get()
        val sessionManager: SessionManager = get()
        val navigator = LocalNavigator.currentOrThrow

        // Keyed on navigator: the shared view model gets it, the back icon is hidden and the
        // basket shown; onDispose hides the basket so later screens do not keep it.
        DisposableEffect(navigator) {
            sharedViewModel.nav = navigator
            sharedViewModel.showBackIcon.value = false
            sharedViewModel.showBasketIcon.value = true
            onDispose { sharedViewModel.showBasketIcon.value = false }
        }
        // Reruns whenever authorization changes; loadShopData runs in a child coroutine so
        // loadShopBasket starts without waiting for it, and that child is cancelled when the
        // effect restarts or the screen leaves.
        LaunchedEffect(sessionManager.authorization) {
            launch { loadShopData(shopViewModel, sessionManager, sharedViewModel) }
            loadShopBasket(shopViewModel, sessionManager)
        }

        val isLoading by shopViewModel.isLoading.collectAsState()
        val isLoadingRefresh by shopViewModel.isLoadingRefresh.collectAsState()
        val shop by shopViewModel.shopObserver.collectAsState()
        val genres by shopViewModel.genresObserver.collectAsState()
        // Every reload sends the authorization current at the time of the call; the refresh and
        // retry paths differ only in which loading flag they set first.
        val reload = {
            shopViewModel.shopBooks(MonthlyBookRequest(authorization = sessionManager.authorization))
        }
        // Only _isLoadingRefresh is set, so the indicator appears at once while isLoading stays
        // false and the grid keeps its books instead of showing placeholders.
        val refreshState = rememberPullRefreshState(isLoadingRefresh, onRefresh = {
            shopViewModel._isLoadingRefresh.value = true
            reload()
        })
        // Bottom padding gives the last grid row 72 dp of clearance, plus MINI_PLAYER more while
        // the mini player is shown.
        val fab = if (sharedViewModel.showPlayer.value) 72.dp + MINI_PLAYER else 72.dp

        Column(Modifier.fillMaxSize().background(white)) {
            // "Alles" is always the first chip; genres with a null name are dropped, and a null
            // genre list leaves only "Alles".
            val genreNames = listOf("Alles") + genres?.data.orEmpty().mapNotNull { it.name }
            LazyRow(
                contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(genreNames.size) { index ->
                    val name = genreNames[index]
                    // Selection is matched by name, so two genres with the same name highlight
                    // together.
                    val selected = name == shopViewModel.selectedGenre.value
                    Text(
                        name,
                        modifier = Modifier.clip(RoundedCornerShape(16.dp))
                            .background(if (selected) darkGreen else container)
                            .clickable {
                                // The selection is stored first, then filterBooks gets the same
                                // name; "Alles" goes through the same call.
                                shopViewModel.selectedGenre.value = name
                                shopViewModel.filterBooks(name)
                            }
                            .padding(horizontal = 14.dp, vertical = 6.dp),
                        color = if (selected) white else black,
                        fontSize = 14.sp.nonScaledSp,
                        style = MaterialTheme.typography.body2
                    )
                }
            }
            shopSortMenu(shopViewModel)
            Box(Modifier.fillMaxWidth().weight(1f).pullRefresh(refreshState)) {
                val books = shop?.data?.books
                // The retry panel replaces the grid only when not loading and either no books have
                // arrived or the device is offline, so loaded books are hidden once the connection
                // drops; while isLoading is true the placeholder grid shows even offline.
                if (!isLoading && (books == null || !isConnected())) {
                    // The offline flag picks the message and button label; retry sets _isLoading
                    // so placeholders show while the books reload.
                    shopRetryPanel(!isConnected()) {
                        shopViewModel._isLoading.value = true
                        reload()
                    }
                } else {
                    // Adaptive(144 dp) fits as many columns as a 144 dp minimum width allows, and
                    // the grid state is held by the view model rather than remembered here.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(144.dp),
                        state = shopViewModel.gridState,
                        contentPadding = PaddingValues(top = 16.dp, bottom = fab),
                        verticalArrangement = Arrangement.spacedBy(24.dp),
                        horizontalArrangement = Arrangement.spacedBy(24.dp),
                        modifier = Modifier.padding(start = 24.dp, end = 24.dp)
                    ) {
                        if (isLoading) {
                            // Twenty placeholder cells stand in for books while isLoading is true.
                            items(20) { ShopSkeletonItem(it) }
                        } else {
                            val list = books.orEmpty()
                            items(list.size) { shopBookItem(list[it]) }
                        }
                    }
                }
                // Declared after the content in the Box, so the indicator is drawn over the grid
                // or retry panel, at the top centre.
                PullRefreshIndicator(
                    refreshing = isLoadingRefresh,
                    state = refreshState,
                    modifier = Modifier.align(Alignment.TopCenter),
                    backgroundColor = white
                )
            }
        }
    }
}

/**
 * Tapping the label opens the menu; picking a sort closes it, stores the choice in selectedSort
 * and calls sortBooks with the same label. expanded is local, so the menu starts closed each time
 * this enters composition.
 */
@Composable
internal fun shopSortMenu(shopViewModel: ShopViewModel) {
    var expanded by remember { mutableStateOf(false) }
    Box(Modifier.padding(start = 16.dp, top = 12.dp)) {
        Text(
            "Sorteren: ${shopViewModel.selectedSort.value}",
            modifier = Modifier.clickable { expanded = true }.padding(vertical = 4.dp),
            color = grey9,
            fontSize = 14.sp.nonScaledSp,
            style = MaterialTheme.typography.body2
        )
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            shopSorts.forEach { sort ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    shopViewModel.selectedSort.value = sort
                    shopViewModel.sortBooks(sort)
                }) {
                    Text(sort, style = MaterialTheme.typography.body2)
                }
            }
        }
    }
}

/**
 * Cells are 144 dp wide, the grid's minimum column width; a tap pushes BookDetailScreen with the
 * title and slug, marked as opened from the shop.
 */
@Composable
internal fun shopBookItem(book: MonthlyBookDetailResponseShop) {
    val navigator = LocalNavigator.currentOrThrow
    Column(
        modifier = Modifier.width(144.dp)
            .clickable { navigator.push(BookDetailScreen(book.title, book.slug, fromShop = true)) }
    ) {
        bookCoverAndTitle(book.cover, book.title)
        // authorName is used when present, otherwise the nested author's name.
        Text(
            (book.authorName ?: book.author?.name).toString(),
            modifier = Modifier.padding(horizontal = 4.dp),
            color = grey5,
            fontSize = 14.sp.nonScaledSp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.subtitle2
        )
        // Currency symbol and sale price are joined by one space as given, with no number
        // formatting.
        Text(
            "${book.currencySymbol} ${book.salePrice}",
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
            color = darkGreen,
            fontSize = 16.sp.nonScaledSp,
            style = MaterialTheme.typography.body2
        )
    }
}

/**
 * A purchased-book placeholder followed by a 16 by 64 dp shimmer bar standing in for the price
 * line.
 */
@Composable
internal fun shopSkeleton() {
    Column {
        bookPurchasedSkeleton()
        Spacer(modifier = Modifier.height(8.dp))
        shimmerBox(modifier = Modifier.height(16.dp).width(64.dp).clip(RoundedCornerShape(10.dp)))
    }
}

@Composable
internal fun shopRetryPanel(offline: Boolean, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(FeatherIcons.AlertTriangle, contentDescription = "no internet state", modifier = Modifier.size(48.dp), tint = black)
        Text(
            if (offline) "Je bent offline" else "De shop kon niet worden geladen",
            modifier = Modifier.padding(top = 20.dp),
            color = grey9,
            fontSize = 19.sp.nonScaledSp,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2
        )
        Text(
            if (offline) "Maak verbinding met internet om alle Seltanix-functies te gebruiken."
            else "Er is iets fout gegaan. Probeer het (later vandaag) opnieuw.",
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp),
            color = grey9,
            fontSize = 16.sp.nonScaledSp,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle2
        )
        Button(
            onClick = onRetry,
            modifier = Modifier.width(300.dp).height(BUTTON_HEIGHT),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen)
        ) {
            // The offline case uses ShopRetryLabelLarge and the other case ShopRetryLabel; both
            // run the same onRetry.
            if (offline) ShopRetryLabelLarge() else ShopRetryLabel()
        }
    }
}
