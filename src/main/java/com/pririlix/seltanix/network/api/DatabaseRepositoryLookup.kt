/*
 * Supplies the DatabaseRepository through Koin lazily: callers hold this function value, and every
 * call repeats the scope lookup rather than caching a result.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.database.DatabaseRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class DatabaseRepositoryLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> DatabaseRepository {
    override fun invoke(): DatabaseRepository {
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        // Koin throws rather than returning null when nothing matches; the qualifier selects among
        // several bindings, and the parameters lambda is handed over unevaluated.
        return scope.get(DatabaseRepository::class, qualifier, parameters)
    }
}
