/*
 * A provider that resolves SeltaNixApi from Koin on each call, using the qualifier and parameters
 * fixed at construction. It reads scopeRegistry, which Koin marks as internal, hence the opt-in.
 * Because it is a () -> SeltaNixApi, it can stand in wherever a provider lambda is expected.
 */
package com.pririlix.seltanix.network.api

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class SeltaNixApiLookup (
    private val component: KoinComponent,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
): () -> SeltaNixApi {
    override fun invoke(): SeltaNixApi {
        // Uses the component's own scope when it has one, otherwise the root scope. Resolution
        // repeats on every call.
        val scope =
            if (component is KoinScopeComponent) component.scope
            else component.getKoin().scopeRegistry.rootScope
        // dataSourceModule declares SeltaNixApi as a single, so every lookup through the root
        // scope returns the same instance.
        return scope.get(qualifier, parameters)
    }
}
