/*
 * Registers nine view models with Koin, each as one shared instance whose constructor arguments
 * are supplied by get(), resolved by parameter type from other definitions.
 */
package com.pririlix.seltanix.di

import com.pririlix.seltanix.viewmodel.BasketViewModel
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.BookViewModel
import com.pririlix.seltanix.viewmodel.HomeViewModel
import com.pririlix.seltanix.viewmodel.LoginViewModel
import com.pririlix.seltanix.viewmodel.PaymentViewModel
import com.pririlix.seltanix.viewmodel.SettingViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel
import com.pririlix.seltanix.viewmodel.ShopViewModel
import org.koin.dsl.module

val viewModelsModule = module {

    // Because every entry uses single, the same instance and its state serve every injector for
    // the container's lifetime; an unresolvable get() fails when that view model is first
    // requested.
    single { SharedViewModel(get(), get(), get()) }
    single { LoginViewModel(get(), get()) }
    single { SettingViewModel(get()) }
    single { ShopViewModel(get()) }
    single { HomeViewModel(get(), get(), get(), get(), get()) }
    single { BasketViewModel(get()) }
    single { PaymentViewModel(get()) }
    single { BookDetailViewModel(get(), get(), get(), get()) }
    single { BookViewModel(get(), get()) }
}
