/*
 * Holds the shop screen's state: the book list, genres and basket, each fetched from the
 * repository in a coroutine on mainDispatcher and published through state flows. shopBooks stores
 * the same result in two flows: originalShopBooks keeps the full list in server order, while shop
 * holds what is shown and is rewritten by filterBooks and sortBooks. Filtering always starts from
 * the original list and reapplies the current selectedSort. Sorting works on the shown list, and
 * popularity restores server order for only the books shown.
 */
package com.pririlix.seltanix.viewmodel

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.mutableStateOf
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.network.model.BasketRequest
import com.pririlix.seltanix.network.model.BasketResponse
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponseShop
import com.pririlix.seltanix.network.model.MonthlyBookDetailShop
import com.pririlix.seltanix.network.model.MonthlyBookGenresRequest
import com.pririlix.seltanix.network.model.MonthlyBookGenresResponse
import com.pririlix.seltanix.network.model.MonthlyBookRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ShopViewModel(
    private val seltaNixRepository: SeltaNixRepository,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    /**
     * Only shopBooks replaces this; sorting and filtering never change it, so it stays the
     * reference for server order and the full set.
     */
    val originalShopBooks = MutableStateFlow<Response<MonthlyBookDetailShop>?>(null)
    val shopOriginalObserver: StateFlow<Response<MonthlyBookDetailShop>?> = originalShopBooks

    val shop = MutableStateFlow<Response<MonthlyBookDetailShop>?>(null)
    val shopObserver: StateFlow<Response<MonthlyBookDetailShop>?> = shop

    val genres = MutableStateFlow<Response<List<MonthlyBookGenresResponse>>?>(null)
    val genresObserver: StateFlow<Response<List<MonthlyBookGenresResponse>>?> = genres

    val basket = MutableStateFlow<Response<BasketResponse>?>(null)
    val basketObserver: StateFlow<Response<BasketResponse>?> = basket

    /**
     * These labels are matched as exact strings against the branches in sortBooks and filterBooks;
     * nothing here writes them except the reset in shopBooks.
     */
    val selectedGenre = mutableStateOf("Alles")
    val selectedSort = mutableStateOf("Populariteit")

    /**
     * Starts true and is cleared only when a shopBooks result arrives. The refresh flag is also
     * cleared there but never set true in this class.
     */
    val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    val _isLoadingRefresh = MutableStateFlow(false)
    val isLoadingRefresh: StateFlow<Boolean> = _isLoadingRefresh

    val gridState = LazyGridState()

    fun sortBooks(sortBy: String) {
        val currentShop = shop.value?.data
        var sortedBooks: List<MonthlyBookDetailResponseShop>? = currentShop?.books ?: emptyList()

        // An unknown label matches no branch, so the current list is republished unchanged.
        when (sortBy) {
            "Prijs laag - hoog" -> sortedBooks = sortedBooks?.sortedBy {
                // A missing price counts as 0.0, so such books come first in ascending order and
                // last in descending order.
                it.salePrice ?: 0.0
            }

            "Prijs hoog - laag" -> sortedBooks = sortedBooks?.sortedByDescending {
                it.salePrice ?: 0.0
            }

            "Auteur A-Z" -> sortedBooks = sortedBooks?.sortedBy {
                it.authorName ?: ""
            }

            "Auteur Z-A" -> sortedBooks = sortedBooks?.sortedByDescending {
                it.authorName ?: ""
            }

            // Popularity is the order the books came in from the server, for the books shown now,
            // so a genre filter stays in force
            "Populariteit" -> sortedBooks = originalShopBooks.value?.data?.books?.filter { it in currentShop?.books.orEmpty() }
        }
        // If shop holds nothing yet, an empty shop is published as Success.
        val sortedShop = currentShop?.copy(sortedBooks) ?: MonthlyBookDetailShop(
            books = emptyList(),
        )
        shop.value = Response.Success(sortedShop)
    }

    fun filterBooks(filterBy: String) {
        val currentShop = originalShopBooks.value?.data
        val books = currentShop?.books ?: emptyList()

        // A book's first genre decides which filter it belongs to
        val filteredBooks = if (filterBy == "Alles") {
            originalShopBooks.value?.data?.books
        } else {
            // Only the first genre counts: a book with genres [Thriller, Roman] appears under
            // Thriller but not under Roman. Books with no genres appear only under Alles.
            books.filter { it.genres?.getOrNull(0) == filterBy }
        }

        // The chosen sort is reapplied so that switching genre keeps the order. filter keeps the
        // original order, so Populariteit needs no extra step.
        val sortedBooks = when (selectedSort.value) {
            "Prijs laag - hoog" -> filteredBooks?.sortedBy { it.salePrice ?: 0.0 }
            "Prijs hoog - laag" -> filteredBooks?.sortedByDescending { it.salePrice ?: 0.0 }
            "Auteur A-Z" -> filteredBooks?.sortedBy { it.authorName ?: "" }
            "Auteur Z-A" -> filteredBooks?.sortedByDescending { it.authorName ?: "" }
            "Populariteit" -> filteredBooks
            else -> filteredBooks
        }

        val filteredShop = currentShop?.copy(sortedBooks) ?: MonthlyBookDetailShop(
            books = emptyList(),
        )
        shop.value = Response.Success(filteredShop)
    }

    /**
     * The flag is set as soon as the fetch is launched, before any result arrives. A later call
     * does not fetch again, even after an error response, so a refresh must call shopBooks
     * directly.
     */
    var hasShopBooks = false
    fun fetchShopBooksIfNeeded(request: MonthlyBookRequest) {
        if (!hasShopBooks) {
            shopBooks(request)
            hasShopBooks = true
        }
    }

    fun shopBooks(monthlyBookRequest: MonthlyBookRequest) {
        // Each call creates a new CoroutineScope, so overlapping calls are not cancelled and the
        // last to finish sets the flows.
        CoroutineScope(mainDispatcher).launch {

            val data = seltaNixRepository.getShopBooks(monthlyBookRequest)
            shop.value = data
            originalShopBooks.value = data
            _isLoading.value = false
            _isLoadingRefresh.value = false

            // The new list is unfiltered and in server order, so the selections are reset to match
            // it.
            selectedGenre.value = "Alles"
            selectedSort.value = "Populariteit"

        }
    }

    fun shopGenres(monthlyBookGenresRequest: MonthlyBookGenresRequest) {
        CoroutineScope(mainDispatcher).launch {
            genres.value = seltaNixRepository.getShopGenres(monthlyBookGenresRequest)
        }
    }

    fun getBasket(basketRequest: BasketRequest) {
        CoroutineScope(mainDispatcher).launch {
            basket.value = seltaNixRepository.getBasket(basketRequest)
        }
    }
}
