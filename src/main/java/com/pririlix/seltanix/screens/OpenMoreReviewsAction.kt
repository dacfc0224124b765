/*
 * Click callback that pushes a new MoreReviewScreen onto the held Voyager navigator.
 */
package com.pririlix.seltanix.screens

import cafe.adriel.voyager.navigator.Navigator

internal class OpenMoreReviewsAction(
	val navigator: Navigator
): () -> Unit {

	override fun invoke() {
		navigator.push(MoreReviewScreen())
	}
}
