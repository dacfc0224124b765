/*
 * Holds login form input and offers emptiness and format checks; validPassword tests the string it
 * is given, needing six or more characters.
 */
package com.pririlix.seltanix.screens

data class Credentials(
    var email: String = "",
    var pwd: String = "",
    var remember: Boolean = false
) {
    fun isBothEmpty(): Boolean = email.isEmpty() && pwd.isEmpty()
    fun validEmail(): Boolean {
        val emailRegex =
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+".toRegex()
        return emailRegex.matches(email)
    }

    fun validPassword(input: String): Boolean = input.length >= 6

    fun isNotEmptyEmail(): Boolean = email.isNotEmpty()

    fun isNotEmptyPassword(): Boolean = pwd.isNotEmpty()

}
