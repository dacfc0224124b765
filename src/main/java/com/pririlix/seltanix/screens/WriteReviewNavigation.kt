/*
 * Pushes a new WriteReviewScreen onto the given navigator on every call, serving as a no-argument
 * click handler.
 */
package com.pririlix.seltanix.screens

import cafe.adriel.voyager.navigator.Navigator

internal class WriteReviewNavigation(private val navigator: Navigator) :
    () -> Unit {
    override fun invoke() {
        navigator.push(WriteReviewScreen())
    }
}
