/*
 * Pushes the forgot-password screen onto the navigator and ignores its integer argument.
 */
package com.pririlix.seltanix.screens

import cafe.adriel.voyager.navigator.Navigator

internal class NavigateToForgotPasswordAction(
    private val navigator: Navigator,
) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        navigator.push(ForgotPasswordScreen())
    }
}
