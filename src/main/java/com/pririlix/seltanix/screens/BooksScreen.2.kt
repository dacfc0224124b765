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
import com.pririlix.seltanix.ui.theme.backgroundGreen
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.lightGrey
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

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
    val selectedTabIndex by sharedViewModel.selectedTabIndex.collectAsState()
    // The pager starts on the tab index already held in the view model. Its page count follows the
    // tab list, so both stay at two.
    val pagerState = rememberPagerState(
        initialPage = selectedTabIndex,
        pageCount = { tabs.size } // Specify page count
    )

    sharedViewModel.loadBooks()


    // The view model's tab index drives the pager. A tab click changes the index, and this
    // animates the pager to the matching page.
    LaunchedEffect(selectedTabIndex) {
        pagerState.animateScrollToPage(selectedTabIndex)
    }


    // The settled page is written back only once scrolling stops. During a swipe or animation
    // `currentPage` passes through intermediate values, and writing those would fight the effect
    // above.
    LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
        if (!pagerState.isScrollInProgress) {
            sharedViewModel.selectTab(pagerState.currentPage)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()

    ) {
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
            beyondBoundsPageCount = 1,
            key = { tabs[it] }
        ) { page ->
            // Handle the page content here based on `page`
            when (page) {
                // This passes the Column's scope so the list can use `weight` inside this Column.
                0 -> AudioBookList(this@Column,Modifier,sharedViewModel.audioBooksList.value,databaseRepository,sharedViewModel,bookViewModel,bookDetailViewModel,sessionManager)
                1 -> EBookList(this@Column,Modifier,sharedViewModel.epubBooksList.value,sharedViewModel,bookViewModel)
            }
        }
    }
}

@Composable
fun EBookList(
    columnScope: ColumnScope,
    modifier: Modifier = Modifier,
    epubList: List<EBook>,
    sharedViewModel: SharedViewModel,
    bookViewModel: BookViewModel
) {
    val bookList by sharedViewModel.epubBooksList.collectAsState()
    with(columnScope) {
        // `weight` is only available in a `ColumnScope`, so the passed-in scope is entered here.
        // The box then takes the height left below the tab row.
        Box(
            modifier
                .padding(0.dp)
                .weight(1f, fill = true)
                .fillMaxSize()
        ) {
            LazyColumn(
                modifier = Modifier
                    .padding(0.dp)
                    .background(color = backgroundGreen)
            ) {
                // An empty list renders no rows.
                items(epubList) { item ->
                    Item(item,sharedViewModel,bookViewModel)
                }
            }
        }
    }
}

@Composable
fun Item(book: EBook, sharedViewModel: SharedViewModel, bookViewModel: BookViewModel) {
    // Add space between items
    Column(modifier = Modifier
        .padding(9.dp)
        .clickable {
            // The book is selected before the screen changes to the detail screen.
            bookViewModel.onBookSelected(book)
            bookViewModel.updateCurrentScreen(Screen.BOOK_DETAIL)
            // The tab index resets to 0 after a book is chosen.
            sharedViewModel.selectTab(0)
        }
        .border(BorderStroke(4.dp, color = darkGreen), RoundedCornerShape(24.dp))
        .padding(9.dp)
        .background(color = backgroundGreen)
        .padding(3.dp))
    {
        // Row for the book cover and title, author, etc.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Placeholder for the book cover
            Box(
                modifier = Modifier
                    .size(80.dp, 120.dp)
                    .background(lightGrey),
                contentAlignment = Alignment.Center
            ) {
            }

            // Spacer to add space between the book cover and the text
            Spacer(modifier = Modifier.width(12.dp))

            // Column for the book details
            Column(verticalArrangement = Arrangement.Center) {
                Text(text = book.metaTitle, style = MaterialTheme.typography.h6)
                Text(text = book.getAuthorsWithBackgroundColor(), style = MaterialTheme.typography.body2, color = darkGreen)
            }
        }
    }
}
