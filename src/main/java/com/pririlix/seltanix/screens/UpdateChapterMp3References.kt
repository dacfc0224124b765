/*
 * Rewrites the stored mp3 reference of one chapter row, picking the row by the current book's id
 * and the chapter's order.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.State
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.Chapters
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse

internal fun updateChapterMp3References(
    databaseRepository: DatabaseRepository,
    chapter: Chapters,
    apiResponse: State<Response<MonthlyBookDetailResponse>?>
) {
    // A null order is passed as a null key, and a missing book id becomes the text "null".
    databaseRepository.booksQueries.updateChaptermp3Reference(
        chapter.mp3,
        apiResponse.value?.data?.id.toString(),
        chapter.order?.toLong()
    )

}
