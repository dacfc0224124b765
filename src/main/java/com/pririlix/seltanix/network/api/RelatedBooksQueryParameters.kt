/*
 * Captures a request builder and a related-books request. Calling it as the form step puts slug
 * and numberOfRelatedBooks on that builder's query. It works only when the captured builder
 * belongs to the request being built.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.network.model.RelatedBooksRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.parameter

/**
 * Fills a related-books request. slug and numberOfRelatedBooks go on the URL, so formData stays as
 * passed.
 */
class RelatedBooksQueryParameters(
    private val requestBuilder: HttpRequestBuilder,
    private val relatedBooksRequest: RelatedBooksRequest,
) {
    /**
     * Example: slug "x" with numberOfRelatedBooks 4 gives slug=x&numberOfRelatedBooks=4, while a
     * null count leaves only slug.
     */
    operator fun invoke(formData: FormBuilder) {
        // Values go on the request as URL parameters, not into the form body.
        requestBuilder.parameter("slug", relatedBooksRequest.slug)
        // Ktor's parameter() skips a null value and otherwise appends its string form.
        requestBuilder.parameter("numberOfRelatedBooks", relatedBooksRequest.numberOfRelatedBooks)
    }
}
