/*
 * A provider of SessionManager from Koin, resolved on each call with the qualifier and parameters
 * given at construction. Being a () -> SessionManager, it fits anywhere a provider lambda is
 * accepted. The opt-in covers its use of Koin's internal scopeRegistry.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class SessionManagerLookup (
    private val component: KoinComponent,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
): () -> SessionManager {
    override fun invoke(): SessionManager {
        // A scoped component's scope wins over the root scope. Nothing is cached, and Koin throws
        // if no definition matches.
        val scope =
            if (component is KoinScopeComponent) component.scope
            else component.getKoin().scopeRegistry.rootScope
        // In the root scope this is the single from dataSourceModule, which wraps the
        // SharedPreferences-backed Settings.
        return scope.get(qualifier, parameters)
    }
}
