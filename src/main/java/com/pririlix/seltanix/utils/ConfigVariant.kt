/*
 * The two configuration variants, production and development, the app can run in.
 */
package com.pririlix.seltanix.utils

enum class ConfigVariant {
    PROD,
    DEV,
}
