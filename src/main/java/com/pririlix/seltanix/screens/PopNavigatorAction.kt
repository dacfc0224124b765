/*
 * Callback object that goes back one screen by popping the Voyager navigator.
 */
package com.pririlix.seltanix.screens

import cafe.adriel.voyager.navigator.Navigator

class PopNavigatorAction(
    private val navigator: Navigator,
) : () -> Unit {
    override fun invoke() {
        navigator.pop()
    }
}
