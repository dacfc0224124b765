/*
 * Binds one report reason, so invoking it stores that reason as selected.
 */
package com.pririlix.seltanix.screens

internal class ReportReviewOptionAction(
    private val setSelectedOption: (String) -> Unit,
    private val option: String
) : () -> Unit {
    override fun invoke() {
        setSelectedOption(option)
    }
}
