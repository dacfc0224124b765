package com.pririlix.seltanix.viewmodel

import androidx.compose.foundation.lazy.LazyListState

import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.network.model.PaymentRequest
import com.pririlix.seltanix.network.model.PaymentResponse

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PaymentViewModel(
    private val seltaNixRepository: SeltaNixRepository,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    val payment = MutableStateFlow<Response<PaymentResponse>?>(null)
    val paymentObserver: StateFlow<Response<PaymentResponse>?> = payment

    /**
     * Starts true because a fetch is expected on first show. It turns false after any response,
     * failed or not.
     */
    val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean>
        get() = _isLoading

    val state = LazyListState()
    var hasPayment = false

    // Requests a payment session once per visit of the checkout; leaving the checkout clears it
    fun fetchPaymentIfNeeded(request: PaymentRequest) {
        // The flag is set right after launch, not when the response arrives, so a recomposition
        // during the visit asks for no second session.
        if (!hasPayment) {
            getPaymentSession(request)
            hasPayment = true
        }
    }

    private fun getPaymentSession(paymentRequest: PaymentRequest) {
        CoroutineScope(mainDispatcher).launch {
            payment.value = seltaNixRepository.postPaymentSession(paymentRequest)
            _isLoading.value = false
        }
    }
}
