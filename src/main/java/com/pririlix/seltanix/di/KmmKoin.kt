/*
 * Starts Koin with the caller's configuration plus the data source, database and view model
 * modules.
 */
package com.pririlix.seltanix.di

import com.pririlix.seltanix.database.di.kmmDatabaseModule
import org.koin.core.context.startKoin
import org.koin.dsl.KoinAppDeclaration

fun initKoinKmm( appDeclaration: KoinAppDeclaration = {} ) =
    startKoin {
        // Runs first so callers can supply the Context that DriverFactory needs.
        appDeclaration()
        modules(
            dataSourceModule(), kmmDatabaseModule, viewModelsModule
        )
    }
