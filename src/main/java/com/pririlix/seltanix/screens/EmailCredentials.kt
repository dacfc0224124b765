/*
 * Holds email-only form input; isNotEmpty checks just the email.
 */
package com.pririlix.seltanix.screens

data class EmailCredentials(
    var email: String = "",
    var remember: Boolean = false
) {
    fun isNotEmpty(): Boolean = email.isNotEmpty()
}
