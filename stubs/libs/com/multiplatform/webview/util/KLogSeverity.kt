// A small replacement for compose-webview-multiplatform (com.multiplatform.webview), which no registry serves here.
package com.multiplatform.webview.util

/**
 * Only Debug exists in this stub, while the library's KLogSeverity also has other levels such as
 * Info and Error.
 */
enum class KLogSeverity { Debug }
