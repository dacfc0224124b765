/*
 * Defers resolving a BookViewModel from Koin until the function is invoked, so holders can keep it
 * cheaply and resolve on demand.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.viewmodel.BookViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
internal class BookViewModelLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> BookViewModel {
    override fun invoke(): BookViewModel {
        // Scoped components look in their own scope so scoped definitions are visible, while any
        // other component falls back to the root scope.
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get(BookViewModel::class, qualifier, parameters)
    }
}
