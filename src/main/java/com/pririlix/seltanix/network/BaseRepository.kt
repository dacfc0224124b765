/*
 * Lets callers receive a Response instead of an exception. Both public methods run the call inside
 * a try, wrap a normal result in Success, and send every caught exception to failure, which maps
 * it by type. processHttpResponseCode keeps only the numeric status of a response that came back
 * normally.
 */
package com.pririlix.seltanix.network

import com.pririlix.seltanix.network.model.APIError
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.serialization.ContentConvertException
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.IOException

/**
 * Turns a call into a Response. A non-2xx answer whose body is the API's error array becomes
 * CeresAPIError, any other non-2xx answer HttpError(status).
 */
open class BaseRepository {
    /**
     * ignoreUnknownKeys lets error objects carry fields that APIError does not declare without
     * failing the decode.
     */
    private val errorJson = Json { ignoreUnknownKeys = true }

    suspend fun <T> processResponse(networkCall: suspend () -> T, isAuth: Boolean): Response<T> =
        try {
            // networkCall runs inside the try, so anything it throws, including Ktor response
            // exceptions, is mapped by failure.
            Response.Success(networkCall())
        } catch (e: Exception) {
            failure(e)
        }

    suspend fun processHttpResponseCode(networkCall: suspend () -> HttpResponse): Response<Int> =
        try {
            // The status is returned as is for any response that did not throw. A thrown
            // ResponseException instead becomes HttpError or CeresAPIError, so one status code can
            // reach callers by either route.
            Response.Success(networkCall().status.value)
        } catch (e: Exception) {
            failure(e)
        }

    /**
     * Branches are tried top to bottom. CancellationException is rethrown first, so a cancelled
     * coroutine stays cancelled instead of turning into UnknownError.
     */
    private suspend fun <T> failure(e: Exception): Response<T> = when (e) {
        is CancellationException -> throw e
        is ResponseException -> {
            // bodyAsText and the decode can each fail, and runCatching turns either failure into
            // null, which then falls through to HttpError.
            val apiError = runCatching {
                errorJson.decodeFromString<List<APIError>>(e.response.bodyAsText())
            }.getOrNull()
            // Example: a 400 whose body is [] decodes to an empty list and gives HttpError(400),
            // the same result as a non-JSON error page.
            if (!apiError.isNullOrEmpty()) Response.CeresAPIError(apiError)
            else Response.HttpError(e.response.status.value)
        }
        is IOException -> Response.ConnectionError()
        is SerializationException, is ContentConvertException, is NoTransformationFoundException ->
            Response.SerializationError()
        else -> Response.UnknownError()
    }
}
