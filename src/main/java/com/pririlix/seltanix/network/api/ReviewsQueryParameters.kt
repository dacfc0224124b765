/*
 * Implements the form-builder function type, so it can be passed wherever Ktor expects a form
 * block. Instead of adding form fields, it copies the review paging and sorting fields onto the
 * query of the builder it captured. It is internal, so only this module can construct it.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.ReviewsRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.parameter

internal class ReviewsQueryParameters(private val builder: HttpRequestBuilder, private val reviewsRequest: ReviewsRequest) :
    (FormBuilder) -> Unit {
    /**
     * Writes query parameters onto the captured request builder and leaves the form builder
     * unused. Ktor's parameter drops null values.
     */
    override fun invoke(formData: FormBuilder) {
        // bookSlug is lowercase camelCase, while the four paging and sorting names that follow
        // start with a capital letter.
        builder.parameter("bookSlug", reviewsRequest.bookSlug)
        builder.parameter("PageSize", reviewsRequest.PageSize)
        // Example: bookSlug "x", PageSize 10 and PageIndex 2 with a null Sort and SortDirection
        // give bookSlug=x&PageSize=10&PageIndex=2.
        builder.parameter("PageIndex", reviewsRequest.PageIndex)
        builder.parameter("Sort", reviewsRequest.Sort)
        builder.parameter("SortDirection", reviewsRequest.SortDirection)
    }
}
