/*
 * Wraps the outcome of a network call in one of six subclasses, each filling at most one of data,
 * HTTP status code or API error list and leaving the rest null.
 */
package com.pririlix.seltanix.network

import com.pririlix.seltanix.network.model.APIError

sealed class Response<out T>(
    val data: T? = null,
    val httpStatusErrorCode: Int? = null,
    val apiError: List<APIError>? = null
) {
    class Success<out T>(data: T) : Response<T>(data = data)
    class HttpError<T>(errorCode: Int? = null) : Response<T>(httpStatusErrorCode = errorCode)
    class ConnectionError<T>(errorCode: Int? = null) : Response<T>(httpStatusErrorCode = errorCode)
    class CeresAPIError<T>(apiError: List<APIError>) : Response<T>(apiError = apiError)
    class SerializationError<T> : Response<T>()
    class UnknownError<T> : Response<T>()
}
