/*
 * Draws the icon and label inside a read/download button and, once a download finishes, waits for
 * the ebook file to be recorded in the database before opening the reader. Each recomposition
 * reads the shared MutableStates downloadProgress and isDownloading, which EBookClickAction and
 * the download code update. When progress reaches exactly 1.0, invoke writes the stored ebook id
 * into the shared Ref, and the polling effect later reads that id back. The reader is pushed only
 * after the file path is known, so it never opens without a file.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.Navigator
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import compose.icons.FeatherIcons
import compose.icons.feathericons.BookOpen
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DownloadButtonContent(
    private val storedEBookId: Ref.ObjectRef<String>,
    private val downloadId: String,
    private val sessionManager: SessionManager,
    private val downloadProgress: MutableState<Float>,
    private val databaseRepository: DatabaseRepository,
    private val navigator: Navigator,
    private val screen: BookDetailScreen,
    private val viewModel: BookDetailViewModel,
    private val isDownloading: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The test is exact float equality, so a progress that stops at 0.999 never writes the id
        // or starts the polling effect.
        if (downloadProgress.value == 1.0F) {
            // The id is downloadId and the user's uid joined by an underscore, for example
            // "42_abc". The effect below reads it back from the Ref.
            storedEBookId.element = "${downloadId}_${sessionManager.userUid}"

            // Poll the database until the downloaded file is registered, then open the reader. The
            // effect starts once per finished download and ends when the button leaves the screen.
            LaunchedEffect(Unit) {
                // The polling loop and its database queries run on the IO dispatcher, so the
                // one-second delays and the queries stay off the main thread.
                withContext(Dispatchers.IO) {
                    var eBookFilePath: String? = null

                    // Polls once per second, while the button is shown, until the row exists and its
                    // fileReference is non-null.
                    do {
                        val selectEBookFilePath =
                            databaseRepository.booksQueries.selectEBookFilePath(storedEBookId.element)
                                .executeAsOneOrNull()

                        // The path stays null both when no row matches the id and when the row
                        // exists but has no fileReference yet, so both cases keep the loop going.
                        eBookFilePath = selectEBookFilePath?.fileReference

                        if (eBookFilePath == null) {
                            delay(1000)
                        }
                    } while (eBookFilePath == null)

                    // Navigation has to happen on the main thread, so the push switches back from
                    // IO.
                    withContext(Dispatchers.Main) {
                        // The reader goes onto the navigator three levels up. If any parent in
                        // that chain is null, nothing is pushed and the effect simply ends.
                        navigator.parent
                            ?.parent
                            ?.parent
                            ?.push(
                                EpubReaderScreen(
                                    screen.bookName, storedEBookId.element,
                                    eBookFilePath, viewModel.bookSlug
                                )
                            )
                    }
                }
            }
        }

        // While a download runs, a 24dp spinner takes the icon's place, so the button keeps the
        // same layout.
        if (isDownloading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = Color.White
            )
        } else {
            Icon(
                imageVector = FeatherIcons.BookOpen,
                contentDescription = "Icon description",
                modifier = Modifier.size(24.dp),
                tint = white
            )
        }

        Spacer(Modifier.size(ButtonDefaults.IconSpacing))
        // The percentage comes from truncating progress times 100, so 0.374 gives 37.4, shown as
        // "37%". A NaN progress falls back to "Lezen" rather than showing a number.
        Text(
            text = if (isDownloading.value
                && downloadProgress.value.isNaN().not()
            ) {
                "${(downloadProgress.value * 100).toInt()}%"
            } else {
                "Lezen"
            },
            color = Color.White,
            fontSize = 16.sp.nonScaledSp,
            style = MaterialTheme.typography.subtitle2
        )
    }
}
