package com.pririlix.seltanix.utils

data class PlatformManager(
    var configVariant: ConfigVariant? = null,
) {
    /**
     * Read each time, so changing configVariant switches the URL at once; null means production.
     * The JVM system property seltanix.baseUrl, when set, points the app at another server.
     */
    fun getBaseUrl(): String =
            System.getProperty("seltanix.baseUrl") ?: if (configVariant == ConfigVariant.DEV) {
                "https://api-staging.example"
            } else {
                "https://api.example"
            }
}
