/*
 * Resolves the HttpClient from Koin only when invoked, which lets creation wait until a request
 * actually needs it.
 */
package com.pririlix.seltanix.network.api

import io.ktor.client.HttpClient
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * The opt-in is required because reading scopeRegistry touches Koin's internal API.
 */
@OptIn(KoinInternalApi::class)
internal class HttpClientLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> HttpClient {
    override fun invoke(): HttpClient {
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        // Each call resolves again, and whether the same client returns depends on how its
        // definition was declared.
        return scope.get(HttpClient::class, qualifier, parameters)
    }
}
