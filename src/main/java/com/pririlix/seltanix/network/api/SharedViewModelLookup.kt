/*
 * Produces the SharedViewModel on demand by asking Koin each time it is invoked, using whichever
 * scope matches the component passed in.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.viewmodel.SharedViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class SharedViewModelLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> SharedViewModel {
    override fun invoke(): SharedViewModel {
        // Without the root-scope fallback, a plain KoinComponent would have no scope to query, and
        // lookups for scope-bound definitions would only succeed through a scope component.
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get(SharedViewModel::class, qualifier, parameters)
    }
}
