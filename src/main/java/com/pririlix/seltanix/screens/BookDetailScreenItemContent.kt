/*
 * Renders one lazy-list item of a book detail screen: a cover card, the author, the first genre
 * and an optional star rating with a review count, then one of two bottom sections. When
 * screen.fromShop is true it shows list and sale prices and an add-to-basket button; otherwise it
 * shows an e-book download button and, when the book has an audiobook, a play button.
 * BookDetailScreenItemContent gets all of its state holders and collaborators through its
 * constructor, and invoke reads apiResponse and reviewsResponse through State, so the item
 * recomposes when either response changes. In the download row, Ref holders filled from
 * epubBooksList are shared by the click action and the button content. buyBookAction builds its
 * basket request from the same response state.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.empty_star
import seltanix.shared.generated.resources.half_star
import seltanix.shared.generated.resources.star
import seltanix.shared.generated.resources.storage_space_message
import seltanix.shared.generated.resources.storage_space_title

import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator

import com.pririlix.seltanix.bytesToMegabytes
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.BasketBody
import com.pririlix.seltanix.network.model.BasketRequest
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.network.model.ReviewsResponse
import com.pririlix.seltanix.screens.components.MessageDialog
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey2
import com.pririlix.seltanix.ui.theme.grey3
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.MEDIUM_PADDING
import com.pririlix.seltanix.ui.theme.orange
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.X_SMALL_PADDING
import com.pririlix.seltanix.ui.theme.yellow
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import rennolin.EBook

import kotlin.jvm.internal.Ref

import com.seiko.imageloader.rememberImagePainter

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Holds no state of its own: each flag and the progress value are MutableState objects owned by
 * the caller. A write made by EBookClickAction, AudioPlayClickAction or DownloadButtonContent is
 * therefore seen by any other composable that reads the same holder.
 */
internal class BookDetailScreenItemContent(
    private val screen: BookDetailScreen,
    private val apiResponse: State<Response<MonthlyBookDetailResponse>?>,
    private val reviewsResponse: State<Response<ReviewsResponse>?>,
    private val viewModel: BookDetailViewModel,
    private val sessionManager: SessionManager,
    private val epubBooksList: List<EBook>,
    private val isEnabled: MutableState<Boolean>,
    private val navigator: Navigator,
    private val isDownloading: MutableState<Boolean>,
    private val showDialogBook: MutableState<Boolean>,
    private val downloadProgress: MutableState<Float>,
    private val databaseRepository: DatabaseRepository,
    private val sharedViewModel: SharedViewModel,
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val countOfflineAudiobooks: Int,
    private val isLoadingAudio: MutableState<Boolean>,
    private val showDialogAudio: MutableState<Boolean>,
) {
    /**
     * Reads apiResponse.value afresh at each use, so a null response or null data falls back field
     * by field: author and genre become empty, the rating row is hidden, and prices default to
     * 0.0.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Column(
            modifier = Modifier.background(grey2)
       ) {
            // Padding sits between width and height in the modifier chain, so the card keeps its
            // full 300 dp height below a 30 dp top gap instead of losing 30 dp of it.
            Card(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .width(200.dp).padding(top = 30.dp).height(300.dp),
                shape = RoundedCornerShape(8.dp),
                elevation = 2.dp,
            ) {
                BookDetailCover(apiResponse)
            }

            Spacer(modifier = Modifier.padding(MEDIUM_PADDING))

            // orEmpty yields an empty string when the response, data, author or name is null, so
            // the Text always gets a non-null value.
            Text(
                text = apiResponse.value?.data?.author?.name.orEmpty(),
                modifier = Modifier.fillMaxWidth(1f),
                color = grey9,
                fontSize = 24.sp.nonScaledSp,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2
            )

            Spacer(modifier = Modifier.padding(X_SMALL_PADDING))

            // Only the first genre is shown; getOrNull(0) gives null for a null or empty list, and
            // orEmpty turns that into an empty line.
            Text(
                text = apiResponse.value?.data?.genres?.getOrNull(0).orEmpty(),
                modifier = Modifier.fillMaxWidth(1f),
                color = grey9,
                fontSize = 16.sp.nonScaledSp,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle2
            )
            // The count printed beside the stars is the number of loaded review items, 0 until
            // reviews arrive; numberOfRatings from the book response only decides whether the row
            // appears.
            val reviewCount = reviewsResponse.value?.data?.items?.size ?: 0
            // The star row is composed only when numberOfRatings is non-null and at least 1; a
            // count of 0 or a missing field hides the stars and the review text together.
            if (apiResponse.value?.data?.numberOfRatings != null && apiResponse.value?.data?.numberOfRatings!! >= 1 ) {
                Spacer(modifier = Modifier.padding(X_SMALL_PADDING))
                // With no averageRating the stars are computed from 0.0.
                val averageRating = apiResponse.value?.data?.averageRating ?: 0.0
                // RatingCalculator turns the average into StarType values for a scale of 5, and
                // the loop below draws one icon per returned value, in the order returned.
                val stars = com.pririlix.seltanix.utils.RatingCalculator.calculateStars(averageRating,5)
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    stars.forEach { starType ->
                        val modifier = Modifier
                            .size(16.dp)
                            .padding(end = 2.dp)

                        // The when covers FULL, HALF and EMPTY, so each star type maps to exactly
                        // one drawable.
                        val painterResource = when (starType) {
                            com.pririlix.seltanix.utils.StarType.FULL -> painterResource(Res.drawable.star)
                            com.pririlix.seltanix.utils.StarType.HALF -> painterResource(Res.drawable.half_star)
                            com.pririlix.seltanix.utils.StarType.EMPTY -> painterResource(Res.drawable.empty_star)
                        }

                        // Full stars are tinted yellow and empty ones grey3; the half star uses
                        // Color.Unspecified, which applies no tint, so its drawable keeps its own
                        // colours.
                        val tint = when (starType) {
                            com.pririlix.seltanix.utils.StarType.FULL -> yellow
                            com.pririlix.seltanix.utils.StarType.HALF -> Color.Unspecified
                            com.pririlix.seltanix.utils.StarType.EMPTY -> grey3
                        }

                        Icon(
                            painter = painterResource,
                            contentDescription = "review stars",
                            modifier = modifier,
                            tint = tint
                        )
                    }

                    // Only a count of exactly 1 takes the singular; 0 gives "0 Recensies" and 3
                    // gives "3 Recensies".
                    val countText = if (reviewCount == 1) "$reviewCount Recensie" else "$reviewCount Recensies"

                    Text(
                        text = countText,
                        modifier = Modifier.padding(start = SMALL_PADDING),
                        color = grey9,
                        fontSize = 16.sp.nonScaledSp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.subtitle2
                    )
                }
            }
            Spacer(modifier = Modifier.padding(SMALL_PADDING))
            // The comparison with true also covers a nullable flag: null or false both lead to the
            // download branch.
            if (screen.fromShop == true) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val currencySymbol = apiResponse.value?.data?.currencySymbol.toString()
                    val listPrice = apiResponse.value?.data?.listPrice ?: 0.00
                    val salePrice = apiResponse.value?.data?.salePrice ?: 0.00
                    // With list 20.0 and sale 15.0 the list price turns grey5 and struck through
                    // while the sale price shows in orange; with list 10.0 and sale 15.0 the list
                    // price stays black and plain. Equal prices never reach these styles, because
                    // the branch below shows only one price.
                    val listPriceTextColor = if (listPrice >= salePrice) grey5 else black
                    val listPriceTextStyle = if (listPrice >= salePrice) {
                        MaterialTheme.typography.body2.copy(textDecoration = TextDecoration.LineThrough)
                    } else {
                        MaterialTheme.typography.body2 // Use default style if list price is less than sale price
                    }
                    // When both prices are equal, including when both fall back to 0.0, a single
                    // black sale price is shown. The texts read the raw response fields, not the
                    // defaulted listPrice and salePrice.
                    if (listPrice == salePrice) {
                        Text(
                            text = "$currencySymbol ${apiResponse.value?.data?.salePrice}",
                            modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                            color = black,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.body2
                        )
                    } else {
                        Text(
                            text = "$currencySymbol ${apiResponse.value?.data?.listPrice}",
                            modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                            color = listPriceTextColor,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            style = listPriceTextStyle
                        )
                        Text(
                            text = "$currencySymbol ${apiResponse.value?.data?.salePrice}",
                            modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                            color = orange,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.body2
                        )
                    }
                }
                Spacer(modifier = Modifier.padding(SMALL_PADDING))
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    // Button
                    Button(
                        onClick = buyBookAction(viewModel,sessionManager,apiResponse),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding( horizontal = 30.dp)
                            .height(BUTTON_HEIGHT),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen)
                    ) {
                        // The label comes from the RowScope extension at the end of this file,
                        // which the Button content lambda provides.
                        bookDetailButtonLabel()
                    }

                }
                Spacer(modifier = Modifier.padding(MEDIUM_PADDING))
            } else {
                // Remembered only while this branch is composed. It is handed to
                // EBookClickAction, which can raise the storage-space dialog, and onDismiss
                // closes it.
                val showDialog = remember { mutableStateOf(false) }
                // The dialog is composed only while the flag is true, so showDialog.value is
                // always true when passed, and onDismiss sets it to false, which removes the
                // dialog from composition.
                if (showDialog.value) {
                    // Remembering the lambda keeps the same instance across recompositions, so
                    // MessageDialog is not handed a new callback each time.
                    val onDismiss: () -> Unit = remember { { showDialog.value = false } }
                    MessageDialog(
                        onDismiss,
                        showDialog.value,
                        stringResource(Res.string.storage_space_title),
                        stringResource(Res.string.storage_space_message)
                    )
                }

                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Book Download Button. The holders are shared with the click action and the
                        // label, which read and write them later.
                        val storedEBookId = Ref.ObjectRef<String>().apply { element = "" }
                        // BooleanRef starts as false, so the button treats the book as not
                        // downloaded unless the loop below finds a matching row.
                        val hasEpubBook = Ref.BooleanRef()
                        val filePath = Ref.ObjectRef<String>().apply { element = "" }
                        val bookName = Ref.ObjectRef<String>().apply { element = "" }
                        val eBookSlug = Ref.ObjectRef<String>().apply { element = "" }
                        // The size comes from the download's ebook entry and stays null when the
                        // response has none; it goes only to the click action.
                        val fileSize = Ref.ObjectRef<Int?>().apply { element = apiResponse.value?.data?.download?.ebook?.fileSize }
                        var id = apiResponse.value?.data?.id.toString()
                        // The holders are plain objects created during composition, not
                        // remembered, so each recomposition builds new ones and refills them from
                        // the current epubBooksList before the click action and button content are
                        // made from them.
                        epubBooksList.forEach {
                            // A stored e-book's id is the book id and the user uid joined by "_",
                            // as the download writes it, so only this book's row matches. When
                            // nothing matches, the values stay empty and hasEpubBook stays false.
                            if (it.id == "${id}_${sessionManager.userUid}") {
                                storedEBookId.element = it.id
                                hasEpubBook.element = true
                                filePath.element = "${it.fileReference}"
                                bookName.element = "${it.title}"
                                eBookSlug.element = "${it.slug}"
                            }
                        }

                        // Weight 1f shares the row width equally with the audio column when that
                        // column is present; without it this column takes all the remaining width.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Button
                            Button(
                                onClick = EBookClickAction(
                                    isEnabled,
                                    hasEpubBook,
                                    navigator,
                                    bookName,
                                    storedEBookId,
                                    filePath,
                                    eBookSlug,
                                    fileSize,
                                    epubBooksList,
                                    viewModel,
                                    sessionManager,
                                    id,
                                    showDialog,
                                    isDownloading,
                                    showDialogBook,
                                ) ,
                                modifier = Modifier
                                    .width(200.dp)
                                    .height(BUTTON_HEIGHT),
                                shape = RoundedCornerShape(25.dp),
                                colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen)
                            ) {
                                // DownloadButtonContent is built with the same storedEBookId
                                // holder that EBookClickAction receives, plus downloadProgress and
                                // isDownloading, and is invoked at once with the Button's RowScope
                                // as receiver.
                                DownloadButtonContent(
                                    storedEBookId,
                                    id,
                                    sessionManager,
                                    downloadProgress,
                                    databaseRepository,
                                    navigator,
                                    screen,
                                    viewModel,
                                    isDownloading,
                                )(this)

                            }

                            // A purchased book reads fileSize and numberOfPages from the top level
                            // of the response; any other book reads them from download.ebook. Both
                            // sizes are byte counts converted with bytesToMegabytes, and a missing
                            // size stays null.
                            val fileSizeMb = if (screen.purchasedBook == true) {apiResponse.value?.data?.fileSize?.let { bytesToMegabytes(it.toLong()) }} else {apiResponse.value?.data?.download?.ebook?.fileSize?.let { bytesToMegabytes(it.toLong()) }}
                            val numberOfPages = if (screen.purchasedBook == true) {apiResponse.value?.data?.numberOfPages?.toString()} else {apiResponse.value?.data?.download?.ebook?.numberOfPages?.toString()}
                            Text(
                                text = "$numberOfPages pagina's ($fileSizeMb MB)",
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .padding(bottom = 16.dp),
                                color = grey5,
                                fontSize = 13.sp.nonScaledSp,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.subtitle2
                            )
                        }


                        // Check for audio book
                        if (apiResponse.value?.data?.download?.audioBook != null) {
                            // Add a spacer between the two buttons
                            Spacer(modifier = Modifier.width(16.dp))
                            // This column exists only when the response carries an audiobook, so a
                            // book without one shows only the e-book column, which then fills the
                            // row.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Button
                                Button(
                                    onClick = AudioPlayClickAction(
                                        databaseRepository,
                                        sessionManager,
                                        sharedViewModel,
                                        viewModel,
                                        bottomSheetNavigator,
                                        countOfflineAudiobooks,
                                        isLoadingAudio,
                                        apiResponse,
                                        showDialogAudio,
                                    ),
                                    modifier = Modifier
                                        .width(200.dp)
                                        .height(BUTTON_HEIGHT),
                                    shape = RoundedCornerShape(25.dp),
                                    colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen)
                                ) {
                                    // Reads isLoadingAudio, which AudioPlayClickAction also receives,
                                    // so the label can change while audio loads.
                                    AudioButtonLabel(isLoadingAudio)(this)
                                }
                                // The audiobook size is also given in bytes and converted the same
                                // way as the e-book size.
                                val fileSizeMbAudio = apiResponse.value?.data?.download?.audioBook?.fileSize?.let { bytesToMegabytes(it.toLong()) }
                                // The duration is taken as seconds and turned into an hour figure
                                // by convertSecondsToHours; it is converted only when non-null.
                                val audioDurationSeconds = apiResponse.value?.data?.download?.audioBook?.duration
                                Text(
                                    text = "${audioDurationSeconds?.let { convertSecondsToHours(it) }} uur ($fileSizeMbAudio MB)",
                                    modifier = Modifier
                                        .padding(top = 16.dp)
                                        .padding(bottom = 16.dp),
                                    color = grey5,
                                    fontSize = 13.sp.nonScaledSp,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.subtitle2
                                )
                            }
                        }

                    }
                }
            }
        }
    }
}

// Cover inside the detail card; the size parameters are twice the 200x300 dp card.
@Composable
internal fun BookDetailCover(apiResponse: State<Response<MonthlyBookDetailResponse>?>) {
    // The extra parameters are appended with "&", so the cover URL is expected to carry a query
    // string already. The requested 400 by 600 image has the card's 2:3 ratio, so FillBounds
    // stretches it without distortion.
    Image(
        painter = rememberImagePainter(apiResponse.value?.data?.cover + "&width=400&height=600&fit=cover"),
        contentDescription = apiResponse.value?.data?.title.toString(),
        contentScale = ContentScale.FillBounds,
        modifier = Modifier.fillMaxSize()
    )
}

// Puts the shop book in the member's basket; the result is handled by collectAddBasketResults.
internal fun buyBookAction(
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager,
    apiResponse: State<Response<MonthlyBookDetailResponse>?>
): () -> Unit = {
    val data = apiResponse.value?.data
    viewModel.addBasket(
        BasketRequest(
            sessionManager.authorization,
            BasketBody(
                cartUid = sessionManager.cartUid,
                productUid = data?.id,
                productTargetType = data?.type,
                price = data?.salePrice,
                currency = data?.currencyCode
            )
        )
    )
}

/**
 * As a RowScope extension it can be called only inside a Row-like content lambda such as Button's,
 * and it passes that scope on to addToBasketButtonContent.
 */
@Composable
internal fun RowScope.bookDetailButtonLabel() =
    BookDetailComposables.addToBasketButtonContent(this)
