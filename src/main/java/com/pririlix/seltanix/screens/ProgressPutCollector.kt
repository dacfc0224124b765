/*
 * Reacts to progress-update results by clearing the view model's stored put result whenever a
 * response carries data; responses without data are left untouched.
 */
package com.pririlix.seltanix.screens

import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.BookProgressResponse
import com.pririlix.seltanix.viewmodel.SharedViewModel
import kotlinx.coroutines.flow.FlowCollector

class ProgressPutCollector(
    private val viewModel: SharedViewModel,
) : FlowCollector<Response<BookProgressResponse>> {
    override suspend fun emit(value: Response<BookProgressResponse>) {
        if (value.data != null) {
            viewModel._putProgress.value = null
        }
    }
}
