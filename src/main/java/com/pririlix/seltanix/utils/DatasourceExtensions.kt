/*
 * Builds a user-agent string from the app's version name, version code and the Android release.
 */
package com.pririlix.seltanix.utils

import android.content.Context
import android.os.Build

fun Context.getUserAgent(): String =
    "com.example.reader.android/v${
        packageManager.getPackageInfo(
            packageName,
            0
        ).versionName
    }/${packageManager.getPackageInfo(packageName, 0).versionCode} android/${Build.VERSION.RELEASE}"
