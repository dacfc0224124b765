/*
 * Builds the books screen as a two-tab row above a horizontal pager that shows either the
 * audiobook list or the e-book list. The selected tab index lives in SharedViewModel and is the
 * one value that both the tab row and the pager follow. A tab click writes that index, one effect
 * animates the pager to it, and a second effect writes the settled page back. The book lists are
 * collected from the shared view model after loadBooks is called. They are then handed, together
 * with the repository and view models, to AudioBookList or EBookList inside this Column's scope.
 */
package com.pririlix.seltanix.screens

import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

/**
 * The lint suppression covers work started directly in the composable body rather than inside an
 * effect. The opt-ins cover the foundation pager and the experimental Material API.
 */
@SuppressLint("CoroutineCreationDuringComposition")
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun BooksScreenContent(
    databaseRepository: DatabaseRepository,
    sharedViewModel: SharedViewModel,
    bookViewModel: BookViewModel,
    bookDetailViewModel: BookDetailViewModel,
    sessionManager: SessionManager
) {

    // The order of these titles fixes the page indices. Index 0 is the audiobook page and index 1
    // is the e-book page, and the pager's `when` depends on that order.
    val tabs = listOf("Luisterboeken", "E-books")
    // Collecting this as state recomposes the screen every time selectTab changes the index. Its
    // value at first composition also sets the pager's starting page.
    val selectedTabIndex by sharedViewModel.selectedTabIndex.collectAsState()
    // The pager starts on the tab index already held in the view model. Its page count follows the
    // tab list, so both stay at two.
    val pagerState = rememberPagerState(
        initialPage = selectedTabIndex,
        pageCount = { tabs.size } // Specify page count
    )

    // This call sits in the composable body and not inside an effect. It therefore runs on every
    // recomposition of this screen, for example after each tab change, not only once.
    sharedViewModel.loadBooks()
    // Each new emission of either list recomposes the screen, and the matching pager page receives
    // the new list.
    val audioBooks by sharedViewModel.audioBooksList.collectAsState()
    val epubBooks by sharedViewModel.epubBooksList.collectAsState()


    // The view model's tab index drives the pager. A tab click changes the index, and this
    // animates the pager to the matching page.
    LaunchedEffect(selectedTabIndex) {
        // animateScrollToPage suspends until the animation ends. If the index changes
        // mid-animation, LaunchedEffect cancels this coroutine and starts a new one for the new
        // index.
        pagerState.animateScrollToPage(selectedTabIndex)
    }


    // The settled page is written back only once scrolling stops. During a swipe or animation
    // `currentPage` passes through intermediate values, and writing those would fight the effect
    // above.
    LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
        // Example: while the user swipes from page 0 to page 1, isScrollInProgress stays true and
        // nothing is written. Once the pager settles, currentPage is 1 and scrolling is false, so
        // selectTab(1) runs. The effect above then sees index 1, and the pager is already on that
        // page.
        if (!pagerState.isScrollInProgress) {
            sharedViewModel.selectTab(pagerState.currentPage)
        }
    }

    // This Column's ColumnScope is the receiver handed to both list composables in the pager
    // below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()

    ) {
        // The indicator indexes tabPositions with the shared index, so that index must stay within
        // 0 until tabs.size. Any other value makes the list access throw.
        TabRow(
            selectedTabIndex = selectedTabIndex,
            backgroundColor = white,
            contentColor = darkGreen,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    Modifier
                        .tabIndicatorOffset(tabPositions[selectedTabIndex])
                        .height(4.dp)
                )
            }
        ) {
            // The highlight and the bold weight compare against the shared index, not the pager's
            // page. During a swipe, the tab highlight therefore changes only after the page
            // settles and is written back.
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = index == selectedTabIndex,
                    onClick = {
                        sharedViewModel.selectTab(index)
                    },
                    text = {
                        Text(
                            title,
                            fontWeight = if (index == selectedTabIndex) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
            }
        }

        // The neighbouring page is also composed, so a swipe shows its content at once. Keying by
        // title ties each page's state to its tab.
        HorizontalPager(
            state = pagerState,
            beyondViewportPageCount = 1,
            key = { tabs[it] }
        ) { page ->
            // Handle the page content here based on `page`
            when (page) {
                // This passes the Column's scope so the list can use `weight` inside this Column.
                0 -> this@Column.AudioBookList(Modifier,audioBooks,databaseRepository,sharedViewModel,bookViewModel,bookDetailViewModel,sessionManager)
                // The when has no else branch, so a page beyond 1 would render nothing. A new
                // entry in tabs needs its own branch here.
                1 -> this@Column.EBookList(Modifier,epubBooks,sharedViewModel,bookViewModel)
            }
        }
    }
}
