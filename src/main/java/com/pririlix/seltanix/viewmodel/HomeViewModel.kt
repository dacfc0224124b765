/*
 * Drives the home screen. getProfile fetches the profile, rebuilds the tabs from its categories
 * and, when needed, calls getMonthlyBooks, which fetches each category and publishes the month
 * rows of the selected tab. getExtraCategories may finish before or after the profile, and
 * whichever comes second builds the tabs with both. tabs, tabContents and tabIndex stay in step,
 * and tabIndex also picks the category in showMonthlyBooks because the profile categories come
 * first. Each request runs in a new coroutine scope on mainDispatcher and clears its loading flags
 * once its results are stored.
 */
package com.pririlix.seltanix.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import cafe.adriel.voyager.navigator.Navigator
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.network.model.ExtraBooksRequest
import com.pririlix.seltanix.network.model.ExtraBooksResponse
import com.pririlix.seltanix.network.model.Items
import com.pririlix.seltanix.network.model.MonthlyBookRequest
import com.pririlix.seltanix.network.model.MonthlyBookResponse
import com.pririlix.seltanix.network.model.ProfileRequest
import com.pririlix.seltanix.network.model.ProfileResponse
import com.pririlix.seltanix.network.model.PurchasedBooksRequest
import com.pririlix.seltanix.network.model.PurchasedBooksResponse
import com.pririlix.seltanix.screens.books
import com.pririlix.seltanix.screens.extraBooks
import com.pririlix.seltanix.screens.purchasedBooks
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Home tabs: one per category of the member's profile, then the purchased books, then one per extra category.
 */
class HomeViewModel(
    private val seltaNixRepository: SeltaNixRepository,
    private val sessionManager: SessionManager,
    databaseRepository: DatabaseRepository,
    private val sharedViewModel: SharedViewModel,
    shopViewModel: ShopViewModel,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    val tabIndex = mutableStateOf(0)
    // Until the profile is in, one collection tab shows the loading rows.
    val tabs = mutableStateListOf("Collectie")
    val tabContents = mutableStateListOf<@Composable () -> Unit>({ books(this, sharedViewModel, sessionManager) })

    /**
     * Starts true, so the first screen shows the loading rows. It is cleared when getMonthlyBooks
     * ends or when the profile comes back without data.
     */
    val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading
    val isLoadingRefresh = mutableStateOf(false)
    private val _isLoadingPurchased = MutableStateFlow(true)
    val isLoadingPurchased: StateFlow<Boolean> = _isLoadingPurchased
    private val _isLoadingExtra = MutableStateFlow(true)
    val isLoadingExtra: StateFlow<Boolean> = _isLoadingExtra

    /**
     * Set to true only when every category request of the last getMonthlyBooks returned data.
     * While it is false, getProfile fetches the books again.
     */
    var hasFetchedBooks = false
    /**
     * The last request sent by getProfile. Once books are in, a new request equal to this one
     * skips the refetch.
     */
    var monthlyBookRequest: MonthlyBookRequest? = null
    var purchasedPageIndex = 0

    private val profile = MutableStateFlow<Response<ProfileResponse>?>(null)
    val profileObserver: StateFlow<Response<ProfileResponse>?> = profile
    private var extraCategories = listOf<ExtraBooksResponse>()

    /**
     * Books keyed by categoryId. Each value holds one list per monthDate, in the order the months
     * first appear in the responses.
     */
    private var booksByCategory = mapOf<String?, List<List<MonthlyBookResponse>>>()
    private val monthlyBooks = MutableStateFlow<List<List<MonthlyBookResponse>>>(emptyList())
    val monthlyBooksObserver: StateFlow<List<List<MonthlyBookResponse>>> = monthlyBooks

    private val purchasedPages = sortedMapOf<Int, List<Items>>()
    private val purchasedBooks = MutableStateFlow<Response<PurchasedBooksResponse>?>(null)
    val purchasedBooksObserver: StateFlow<Response<PurchasedBooksResponse>?> = purchasedBooks

    private val extraMonthlyBooks = MutableStateFlow<Response<List<MonthlyBookResponse>>?>(null)
    val extraMonthlyBooksObserver: StateFlow<Response<List<MonthlyBookResponse>>?> = extraMonthlyBooks

    fun setHomeScreenNavigator(navigator: Navigator) {
        sharedViewModel.nav = navigator
    }

    fun getProfile(profileRequest: ProfileRequest) {
        // A reload of books already shown runs under the pull-refresh indicator, not the skeleton.
        if (!hasFetchedBooks && !_isLoading.value) isLoadingRefresh.value = true
        CoroutineScope(mainDispatcher).launch {
            val response = seltaNixRepository.getProfile(profileRequest)
            profile.value = response
            // Without profile data the tabs and books stay as they were, and only the loading
            // flags are cleared.
            val data = response.data ?: run {
                _isLoading.value = false
                isLoadingRefresh.value = false
                return@launch
            }
            // Tabs are built before the books arrive, so the category tabs exist while their rows
            // still load.
            buildTabs()
            // A profile without categories gives an empty list, and getMonthlyBooks then stores no
            // books and marks them fetched.
            val request = MonthlyBookRequest(data.categories.orEmpty(), profileRequest.authorization)
            if (!hasFetchedBooks || request != monthlyBookRequest) {
                monthlyBookRequest = request
                getMonthlyBooks(request)
            } else isLoadingRefresh.value = false
        }
    }

    /** Loads every category of the request; each category's books are grouped into one row per month. */
    fun getMonthlyBooks(monthlyBookRequest: MonthlyBookRequest) {
        CoroutineScope(mainDispatcher).launch {
            val responses = monthlyBookRequest.categories.map {
                seltaNixRepository.getMonthlyBooks(monthlyBookRequest.copy(categoryId = it))
            }
            // Example: books b1 and b2 of category a in January and b3 of a in February map a to
            // [[b1, b2], [b3]]. A failed category adds nothing.
            booksByCategory = responses.flatMap { it.data.orEmpty() }.groupBy { it.categoryId }
                .mapValues { (_, books) -> books.groupBy { it.monthDate }.values.toList() }
            // One failed category leaves this false, so the next getProfile fetches every category
            // again. An empty list of responses counts as success.
            hasFetchedBooks = responses.all { it.data != null }
            showMonthlyBooks()
            _isLoading.value = false
            isLoadingRefresh.value = false
        }
    }

    /** Publishes the month rows of the category behind the selected tab. */
    fun showMonthlyBooks() {
        // The category id at the selected tab's position in the request picks the rows, and a key
        // with no entry gives an empty list.
        monthlyBooks.value = booksByCategory[monthlyBookRequest?.categories?.getOrNull(tabIndex.value)].orEmpty()
    }

    fun getExtraCategories() {
        CoroutineScope(mainDispatcher).launch {
            extraCategories = seltaNixRepository.getExtraCategory(ExtraBooksRequest(sessionManager.authorization)).data ?: return@launch
            // Without profile data the tabs wait for getProfile, whose buildTabs then adds these
            // extras.
            if (profile.value?.data != null) buildTabs()
        }
    }

    private fun buildTabs() {
        val categories = profile.value?.data?.categories.orEmpty()
        // Example: categories [roman, thriller] and one extra category shown as Podcast give
        // [Roman, Thriller, Gekocht, Podcast].
        val names = categories.map { it.replaceFirstChar(Char::uppercase) } + "Gekocht" +
            extraCategories.map { it.categoryDisplayName.toString() }
        // If the names match the current tabs, no list is replaced and the tabs on screen keep
        // their content lambdas.
        if (names == tabs.toList()) return
        val contents = categories.map<String, @Composable () -> Unit> { { books(this, sharedViewModel, sessionManager) } } +
            listOf<@Composable () -> Unit>({ purchasedBooks(this, sharedViewModel, sessionManager) }) +
            extraCategories.map<ExtraBooksResponse, @Composable () -> Unit> {
                { extraBooks(this, sharedViewModel, sessionManager, it.extraCategoryUid.toString()) }
            }
        if (tabIndex.value >= names.size) tabIndex.value = 0
        tabs.clear()
        tabs.addAll(names)
        tabContents.clear()
        tabContents.addAll(contents)
    }

    /** Page 0 starts the list over; later pages are added behind the pages already loaded. */
    fun getPurchasedBooks(purchasedBooksRequest: PurchasedBooksRequest) {
        CoroutineScope(mainDispatcher).launch {
            val response = seltaNixRepository.getBooksPurchased(purchasedBooksRequest)
            val data = response.data
            if (data == null) {
                // An error is published only while no page has loaded; otherwise the pages already
                // shown stay.
                if (purchasedPages.isEmpty()) purchasedBooks.value = response
            } else {
                // Page 0 is a fresh start, so earlier pages are dropped before it is stored.
                if (purchasedBooksRequest.pageIndex == 0) purchasedPages.clear()
                // Kept by page number, so a page asked for twice is shown once.
                purchasedPages[data.currentPage ?: 0] = data.items.orEmpty()
                // This is the highest page held, which can be above the page just loaded when an
                // earlier page was asked for again. A response without currentPage is stored as
                // page 0.
                purchasedPageIndex = purchasedPages.lastKey()
                // Example: pages 0 and 1 of ten items each publish 20 items with currentPage 1.
                purchasedBooks.value = Response.Success(data.copy(currentPage = purchasedPageIndex, items = purchasedPages.values.flatten()))
            }
            _isLoadingPurchased.value = false
            isLoadingRefresh.value = false
        }
    }

    fun getMonthlyBooksExtra(monthlyBookRequest: MonthlyBookRequest) {
        _isLoadingExtra.value = true
        CoroutineScope(mainDispatcher).launch {
            extraMonthlyBooks.value = seltaNixRepository.getMonthlyBooks(monthlyBookRequest)
            _isLoadingExtra.value = false
        }
    }
}
