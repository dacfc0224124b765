package com.pririlix.seltanix.network.api

import com.pririlix.seltanix.OSVersion
import com.pririlix.seltanix.appOnlyVersion
import com.pririlix.seltanix.deviceId
import com.pririlix.seltanix.deviceName
import com.pririlix.seltanix.platformName
import io.ktor.http.HeadersBuilder

/**
 * Login sends no X-Authorization. It identifies the device and app instead, while store and
 * country are fixed for every device.
 */
internal object PostLoginHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("charset", "utf-8")
        headers.append("X-Device-Id", deviceId)
        headers.append("X-Device-Name", deviceName)
        headers.append("X-Store", "SeltaNix-NL")
        headers.append("X-Country", "nl")
        headers.append("X-App-OS", platformName)
        headers.append("X-App-OS-Version", OSVersion)
        headers.append("X-App-Version", appOnlyVersion)
    }
}
