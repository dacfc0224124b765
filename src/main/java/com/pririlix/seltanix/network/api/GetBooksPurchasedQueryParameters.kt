/*
 * Captures a request builder together with a paging request. When invoke is called as the form
 * step, it adds pageIndex and pageSize to that builder's URL. The builder must be the one for the
 * request being sent.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.PurchasedBooksRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.parameter

/**
 * Fills a paged purchased-books request. pageIndex and pageSize go on the URL, not into formData.
 */
class GetBooksPurchasedQueryParameters(
    private val requestBuilder: HttpRequestBuilder,
    private val purchasedBooksRequest: PurchasedBooksRequest,
) {
    /**
     * Example: pageIndex 0 with pageSize 20 adds pageIndex=0&pageSize=20 to the query. A second
     * call appends a second pair.
     */
    operator fun invoke(formData: FormBuilder) {
        // Values go on the request as URL parameters, not into the form body.
        requestBuilder.parameter("pageIndex", purchasedBooksRequest.pageIndex)
        // Ktor's parameter() skips a null value and otherwise appends its string form.
        requestBuilder.parameter("pageSize", purchasedBooksRequest.pageSize)
    }
}
