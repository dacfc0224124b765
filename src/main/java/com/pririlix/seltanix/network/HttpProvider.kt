package com.pririlix.seltanix.network

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

/**
 * Builds a client on the OkHttp engine from the caller's settings plus shared JSON, retry, timeout and
 * logging settings.
 */
class HttpProvider {
    fun getHttpClient(config: HttpClientConfig<*>.() -> Unit): HttpClient {
        return HttpClient(OkHttp) {
            // The caller's block runs first, so the retry and engine settings below are applied
            // after it.
            config(this)
            // Non-2xx answers throw, so BaseRepository can read the API's error array.
            expectSuccess = true
            install(ContentNegotiation) {
                json(Json { ignoreUnknownKeys = true })
            }
            install(HttpRequestRetry) {
                retryOnServerErrors(maxRetries = 2)
                exponentialDelay()
            }
            engine {
                config {
                    // With OkHttp's own retry off, the only retries are the plugin's: up to 2
                    // extra attempts on 5xx responses.
                    retryOnConnectionFailure(false)
                    connectTimeout(30, TimeUnit.SECONDS)
                    readTimeout(30, TimeUnit.SECONDS)
                    writeTimeout(30, TimeUnit.SECONDS)
                    addInterceptor(HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BASIC // Log request lines and response codes only
                    })
                }
            }
        }
    }
}
