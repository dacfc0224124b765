/*
 * Koin module declaring the data layer as singletons. Settings are backed by the default
 * SharedPreferences of the Android context, and SessionManager is built over those settings. The
 * module also declares an HTTP client and the platform, API and repository objects. Each single is
 * created on first request and shared within the Koin container. androidContext() needs the
 * context registered at startup.
 */
package com.pririlix.seltanix.di

import android.preference.PreferenceManager
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.HttpProvider
import com.pririlix.seltanix.network.api.SeltaNixApi
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.utils.PlatformManager
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

fun dataSourceModule(): Module = module {
    single<Settings> { SharedPreferencesSettings(PreferenceManager.getDefaultSharedPreferences(androidContext())) }
    // get() resolves the Settings single declared just above.
    single { SessionManager(get()) }
    single { HttpProvider().getHttpClient {} }
    single { PlatformManager() }
    single { SeltaNixApi() }
    single { SeltaNixRepository() }
}
