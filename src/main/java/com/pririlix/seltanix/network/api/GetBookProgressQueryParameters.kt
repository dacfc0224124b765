/*
 * Adapts a BookProgressRequest into a form-building step. The request builder is captured at
 * construction, and invoke adds userId and bookSlug to that builder's URL query. It has to wrap
 * the same HttpRequestBuilder whose form is being filled, or the parameters end up on a different
 * request.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.BookProgressRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.parameter

/**
 * Fills a request from a BookProgressRequest. Both values go on the URL, so the formData argument
 * is left as passed.
 */
class GetBookProgressQueryParameters(
    private val requestBuilder: HttpRequestBuilder,
    private val bookProgressRequest: BookProgressRequest,
) {
    /**
     * Each call appends again, so invoking this twice sends both userId and bookSlug twice.
     */
    operator fun invoke(formData: FormBuilder) {
        // Values go on the request as URL parameters, not into the form body.
        requestBuilder.parameter("userId", bookProgressRequest.userId)
        // Ktor's parameter() skips a null value and otherwise appends its string form.
        requestBuilder.parameter("bookSlug", bookProgressRequest.bookSlug)
    }
}
