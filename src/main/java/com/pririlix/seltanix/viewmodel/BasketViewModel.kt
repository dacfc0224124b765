/*
 * Holds the basket screen's state: fetch and remove calls go through the repository, and each
 * result is stored in a MutableStateFlow that the UI reads through a StateFlow getter. Work runs
 * in a new scope on mainDispatcher, which a caller can swap out. The fetch also clears both
 * loading flags. A LazyListState kept here keeps the list's scroll position.
 */
package com.pririlix.seltanix.viewmodel

import androidx.compose.foundation.lazy.LazyListState

import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.network.model.BasketRequest
import com.pririlix.seltanix.network.model.BasketResponse

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class BasketViewModel(
    private val seltaNixRepository: SeltaNixRepository,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    /**
     * Null until the first getBasket result has been stored.
     */
    val basket = MutableStateFlow<Response<BasketResponse>?>(null)
    val basketObserver: StateFlow<Response<BasketResponse>?>
        get() = basket

    val _removeBasket = MutableStateFlow<Response<BasketResponse>?>(null)
    val removeBasketObserver: StateFlow<Response<BasketResponse>?>
        get() = _removeBasket

    /**
     * Starts true so a loading view shows until the first getBasket result arrives.
     */
    val _isBasketLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean>
        get() = _isBasketLoading

    val _isLoadingRefresh = MutableStateFlow(false)
    val isLoadingRefresh: StateFlow<Boolean>
        get() = _isLoadingRefresh



    fun getBasket(basketRequest: BasketRequest) {
        CoroutineScope(mainDispatcher).launch {
            basket.value = seltaNixRepository.getBasket(basketRequest)
            // Cleared only after the result is stored, so loading ends together with the new
            // basket value.
            _isBasketLoading.value = false
            _isLoadingRefresh.value = false
        }
    }

    fun removeBasket(basketRequest: BasketRequest) {
        CoroutineScope(mainDispatcher).launch {
            _removeBasket.value = seltaNixRepository.removeBasket(basketRequest)
        }
    }

    val state = LazyListState(0, 0)

}
