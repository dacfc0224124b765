/*
 * Implements the form-builder function type for the shop's monthly book listing. It leaves the
 * form untouched and writes genre, paging and sorting onto the URL of the builder captured at
 * construction. It is internal to this module.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.MonthlyBookRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.parameter

internal class ShopBooksQueryParameters(private val builder: HttpRequestBuilder, private val monthlyBookRequest: MonthlyBookRequest) :
    (FormBuilder) -> Unit {
    /**
     * Values go into the URL query through the captured builder, not into the form body. Names are
     * sent exactly as spelled, and nulls are skipped.
     */
    override fun invoke(formData: FormBuilder) {
        // bookgenre is written in all lowercase, while the names after it use camelCase.
        builder.parameter("bookgenre", monthlyBookRequest.bookgenre)
        builder.parameter("pageSize", monthlyBookRequest.pageSize)
        // Example: pageSize 20 and pageIndex 1 with a null genre and null sorting give
        // pageSize=20&pageIndex=1.
        builder.parameter("pageIndex", monthlyBookRequest.pageIndex)
        builder.parameter("sort", monthlyBookRequest.sort)
        builder.parameter("sortDirection", monthlyBookRequest.sortDirection)
    }
}
