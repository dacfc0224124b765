/*
 * Registers the driver factory and repository as singletons; DriverFactory receives its Context
 * from Koin.
 */
package com.pririlix.seltanix.database.di

import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.database.DriverFactory
import org.koin.dsl.module

val kmmDatabaseModule = module {
    single { DriverFactory(get()) }
    single { DatabaseRepository() }
}
