/*
 * Fills a Ktor header builder for login with device, platform and app version details plus fixed
 * store and country values; it adds no authorization header.
 */
package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.getOSVersion
import com.pririlix.seltanix.getAppOnlyVersion
import com.pririlix.seltanix.getDeviceId
import com.pririlix.seltanix.getDeviceName
import com.pririlix.seltanix.getPlatformName
import io.ktor.http.HeadersBuilder

internal object PostLoginHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        // The device and version getters run on each invoke, so their values are read at call
        // time.
        headers.append("X-Device-Id", getDeviceId())
        headers.append("X-Device-Name", getDeviceName())
        headers.append("X-Store", "SeltaNix-NL")
        headers.append("X-Country", "nl")
        headers.append("X-App-OS", getPlatformName())
        headers.append("X-App-OS-Version", getOSVersion())
        headers.append("X-App-Version", getAppOnlyVersion())
    }
}
