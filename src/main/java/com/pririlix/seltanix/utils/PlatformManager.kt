package com.pririlix.seltanix.utils

data class PlatformManager(
    var configVariant: ConfigVariant? = null,
) {
    /**
     * Read each time, so changing configVariant switches the URL at once; null means production.
     */
    val baseUrl: String
        get() =
            if (configVariant == ConfigVariant.DEV) {
                "https://api-staging.example"
            } else {
                "https://api.example"
            }
}
