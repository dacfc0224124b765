/*
 * Builds the pieces of the book detail screen. Request helpers start detail and review fetches
 * through BookDetailViewModel, and an error panel offers a retry. A review row shows stars, date,
 * an options menu, report and delete dialogs and a heart reaction. A related-book card and a
 * loading skeleton complete the set. Network actions always go through the view model with
 * sessionManager.authorization, and these composables only read state and call into it. Dialog and
 * menu visibility live in remembered state inside ReviewView, and each dialog reports closing
 * through onClose, which clears that state. The retry paths clear hasFetchedDetail before they
 * call getBookDetail.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.empty_star
import seltanix.shared.generated.resources.half_star
import seltanix.shared.generated.resources.star

import com.seiko.imageloader.rememberImagePainter
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.MonthlyBookDetailRequest
import com.pririlix.seltanix.network.model.RelatedBooks
import com.pririlix.seltanix.network.model.RelatedBooksRequest
import com.pririlix.seltanix.network.model.ReviewItems
import com.pririlix.seltanix.network.model.ReviewsRequest
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.MEDIUM_PADDING
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.X_SMALL_PADDING
import com.pririlix.seltanix.ui.theme.XX_SMALL_PADDING
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.blue5
import com.pririlix.seltanix.ui.theme.grey1
import com.pririlix.seltanix.ui.theme.grey2
import com.pririlix.seltanix.ui.theme.grey3
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.heartPink
import com.pririlix.seltanix.ui.theme.orange
import com.pririlix.seltanix.ui.theme.red
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.ui.theme.yellow
import com.pririlix.seltanix.utils.RatingCalculator
import com.pririlix.seltanix.utils.StarType
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import compose.icons.FeatherIcons
import compose.icons.feathericons.Heart
import compose.icons.feathericons.MoreVertical

import kottieComposition.KottieCompositionSpec
import kottieComposition.animateKottieCompositionAsState
import kottieComposition.rememberKottieComposition

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.painterResource

import KottieAnimation

/**
 * Returns nothing and only starts the requests through the view model. The DetailError retry
 * passes viewModel.bookSlug, while the offline retry in BookDetailListContent passes the screen's
 * slug.
 */
internal fun getBookDetail(
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager,
    slug: String,
    fromShop: Boolean?,
    purchasedBook: Boolean?
) {
    // A null flag counts as false. If either flag is true, the shop variant is fetched; otherwise
    // the regular one. Both branches request the detail and up to 8 related books for the same
    // slug.
    if (fromShop == true || purchasedBook == true) {
        // The shop branch. Example: fromShop = null with purchasedBook = true reaches here, since
        // only an explicit true counts.
        viewModel.fetchShopDetailIfNeeded(
            request = MonthlyBookDetailRequest(
                authorization = sessionManager.authorization,
                slug = slug
            ),
            relatedRequest = RelatedBooksRequest(
                authorization = sessionManager.authorization,
                slug = slug,
                numberOfRelatedBooks = 8
            )
        )
    } else {
        // The regular branch, also taken when both flags are null or false. Its two requests match
        // the shop branch field for field, and only the view model method differs, so a change to
        // one request should be mirrored in the other.
        viewModel.fetchDetailIfNeeded(
            request = MonthlyBookDetailRequest(
                authorization = sessionManager.authorization,
                slug = slug
            ),
            relatedRequest = RelatedBooksRequest(
                authorization = sessionManager.authorization,
                slug = slug,
                numberOfRelatedBooks = 8
            )
        )
    }
}
/**
 * Like getBookDetail, it only starts the call through the view model. ReviewView builds other
 * ReviewsRequest values carrying a reviewUid for reactions, so the same request type holds both
 * list fields and reaction fields.
 */
internal fun getReviews(
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager,
    slug: String
) {
    // Reviews are ordered newest first by CreateDate. The request sends page index 0 and size 0.
    viewModel.getReviews(
        ReviewsRequest(
            authorization = sessionManager.authorization,
            bookSlug = slug,
            PageIndex = 0,
            PageSize = 0,
            Sort = "CreateDate",
            SortDirection = "Desc",
        )
    )
}
/**
 * The error state for the detail list: a one-shot animation read from the bundled
 * files/bookDrop.json, a message and a retry button. fromShop and purchasedBook are used only on
 * retry, where they are forwarded to getBookDetail so the same shop or regular variant is
 * requested again.
 */
@OptIn(ExperimentalResourceApi::class)
@Composable
internal fun DetailError(
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager,
    fromShop: Boolean?,
    purchasedBook: Boolean?
) {
    // Delegated state, so assigning the decoded file text causes recomposition. remember keeps
    // that text across recompositions of this panel.
    var animation by remember { mutableStateOf("") }

    // Runs once while this composable stays in composition. Until the file is read, animation is
    // the empty string, and the composition below is built from it. Assigning the file text
    // triggers a recomposition with the real spec.
    LaunchedEffect(Unit) {
        // Res.readBytes is a suspend call, which is why the read runs inside LaunchedEffect.
        // decodeToString reads the bytes as UTF-8, giving the JSON text that
        // KottieCompositionSpec.File receives.
        animation =
            Res.readBytes("files/bookDrop.json").decodeToString()
    }

    val composition = rememberKottieComposition(
        KottieCompositionSpec.File(animation)
    )
    // With iterations = 1, the animation plays once and stops; it does not loop.
    val animationState by animateKottieCompositionAsState(
        composition = composition,
        speed = 1f,
        iterations = 1,
    )
    // Fills the space the item gives it and centres the column, starting 20dp below the item top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 20.dp), contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A fixed 220x220 dp area. progress is passed as a lambda over the delegated
            // animationState, so each call reads the current progress value.
            KottieAnimation(
                modifier = Modifier
                    .width(220.dp)
                    .height(220.dp),
                composition = composition,
                progress = { animationState.progress },
            )
            // SMALL_PADDING is applied as padding on an empty Spacer, so the gap is twice that
            // value in each direction.
            Spacer(modifier = Modifier.padding(SMALL_PADDING))
            Text(
                text = "Er is een fout opgetreden",
                color = grey9,
                fontSize = 16.sp.nonScaledSp,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2
            )
            Spacer(modifier = Modifier.padding(SMALL_PADDING))
            // hasFetchedDetail is cleared before getBookDetail runs, so the fetch call sees it
            // already false. The retry uses viewModel.bookSlug, not a slug passed to this
            // composable.
            Button(
                shape = RoundedCornerShape(50),
                onClick = {
                    viewModel.hasFetchedDetail = false
                    getBookDetail(
                        viewModel,
                        sessionManager,
                        viewModel.bookSlug,
                        fromShop,
                        purchasedBook
                    )
                },
                colors = ButtonDefaults.buttonColors(backgroundColor = blue5, contentColor = white),
                modifier = Modifier
                    .padding(8.dp)
                    .width(300.dp)
                    .height(BUTTON_HEIGHT)
            ) {
                // A Button's content runs in RowScope, and passing this supplies that scope as the
                // shared lambda's receiver.
                BookDetailComposables.retryButtonText(this)
            }
        }
    }
}
/**
 * Shows each message with the default Material Snackbar. BookDetailComposables.roundedSnackbar is
 * the styled form, with bottom padding, rounded corners and theme colours.
 */
@Composable
internal fun CustomSnackbarHost(hostState: SnackbarHostState) {
    SnackbarHost(
        hostState = hostState,
        snackbar = { snackbarData -> Snackbar(snackbarData = snackbarData) }
    )
}

/**
 * Expects text shaped "year-month-day", where the day may carry a time suffix such as "T10:00:00".
 * Only the first three dash-separated parts are used, so a trailing part like a "-hh:mm" offset is
 * ignored. Any failure is caught, and the literal "Invalid date format" is returned and shown to
 * the user instead of throwing.
 */
private fun convertDate(date: String): String {
    // Example: "yyyy-04-07T10:00:00" splits into "yyyy", "04" and "07T10:00:00", and the result is
    // "07 april yyyy". A month of "13" reaches the else branch and ends in the caught exception.
    return try {
        // Fewer than three parts (a null createDate arrives as the text "null") throws on
        // destructuring and lands in the catch.
        val (year, month, day) = date.split("-")
        // Keeps the first two characters, so the day keeps its leading zero ("07" stays "07"). A
        // one-character day throws here and falls into the catch.
        val dayWithoutTime = day.substring(0, 2)
        // The month must parse as an integer from 1 to 12. Non-numeric text throws
        // NumberFormatException, and other numbers throw the IllegalArgumentException below; both
        // are caught. For example, "04" becomes "april". The year is passed through unchecked.
        val monthName = when (month.toInt()) {
            // Lower-case Dutch month names. The result puts the day first, then the month name,
            // then the year.
            1 -> "januari"
            2 -> "februari"
            3 -> "maart"
            4 -> "april"
            5 -> "mei"
            6 -> "juni"
            7 -> "juli"
            8 -> "augustus"
            9 -> "september"
            10 -> "oktober"
            11 -> "november"
            12 -> "december"
            else -> throw IllegalArgumentException("Invalid month")
        }
        "$dayWithoutTime $monthName $year"
    } catch (e: Exception) {
        "Invalid date format"
    }
}
/**
 * Integer division truncates toward zero: 7199 gives 1 and 3600 gives 1.
 */
internal fun convertSecondsToHours(seconds: Int): Int {
    // Anything under 3600 seconds gives 0, so a duration shorter than an hour reads as zero hours.
    // 5400 gives 1.
    return  (seconds / 3600)
}
/**
 * One review row: title, stars, author and date, an options menu, the description, a heart
 * reaction with its count, and a divider. The menu flag and both dialog flags are remembered state
 * local to this row. Every network call passes sessionManager.authorization along with the
 * review's reviewUid or the whole item.
 */
@Composable
internal fun ReviewView(
    item: ReviewItems,
    sessionManager: SessionManager,
    viewModel: BookDetailViewModel
) {
    // A null rating is treated as 0.0 before the stars are computed.
    val rating = (item.rating)?.toDouble() ?: 0.0
    // The star row below draws one icon for each StarType entry this returns.
    val ratingStars = RatingCalculator.calculateStars(rating, 5)
    // grey2 is also the background of the "Meer recensies" link item, so the review rows and the
    // link share one colour.
    Column(
        modifier = Modifier
            .background(color = grey2)
            , verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // null titles and descriptions render as the text "null" because of toString(). The 18.sp
        // size here is plain sp, unlike the nonScaledSp sizes around it.
        Text(
            text = item.reviewTitle.toString(),
            color = grey9,
            fontSize = 18.sp,
            textAlign = TextAlign.Left,
            lineHeight = 24.sp,
            style = MaterialTheme.typography.body2,
            modifier = Modifier.padding(horizontal = 30.dp)
                .fillMaxWidth()
        )
        Spacer(modifier = Modifier.padding(X_SMALL_PADDING))
        // Stars sit at the start and the menu icon at the end. The author text between them takes
        // the remaining width through weight(1f), so a long name wraps to two lines and then
        // ellipsizes instead of pushing the icon out.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 30.dp),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Painter and tint are both chosen from the same StarType, so each kind of star
                // has one drawable and one colour.
                for (reviewStar in ratingStars) {
                    Icon(painter =
                    when (reviewStar) {
                        // This when, and the tint when below, have no else branch, so a new
                        // StarType value needs a painter and a tint added here.
                        StarType.FULL-> painterResource(Res.drawable.star)
                        StarType.HALF-> painterResource(Res.drawable.half_star)
                        StarType.EMPTY-> painterResource(Res.drawable.empty_star)
                    }, contentDescription = "review stars", modifier = Modifier
                        .size(16.dp)
                        .padding(end = 2.dp),
                        tint =
                            when(reviewStar){
                                StarType.FULL-> yellow
                                // A Color.Unspecified tint leaves the half-star drawable in its
                                // own colors, while full and empty stars are recoloured.
                                StarType.HALF-> Color.Unspecified
                                StarType.EMPTY-> grey3
                            }
                    )
                }
            }

            // A null reviewAuthorFirstName prints as "null" through the string template. The date
            // part comes from convertDate.
            Text(
                text = "${item.reviewAuthorFirstName} op ${convertDate(item.createDate.toString())}",
                color = grey9,
                fontSize = 13.sp.nonScaledSp,
                textAlign = TextAlign.Left,
                style = MaterialTheme.typography.subtitle2,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                modifier = Modifier.padding(horizontal = 30.dp).weight(1f),
            )
            // The state is remembered per ReviewView, so each review has its own dialog flag. The
            // dialog is composed only while the flag is true, and the flag is also passed in and
            // checked again inside.
            var showReportDialog = remember { mutableStateOf(false) }
             // A Dialog opens in its own window, so composing it inside this Row does not change
             // the row's layout.
             if (showReportDialog.value) {
                ReportReviewDialog(onClose = { showReportDialog.value = false },
                    showReportDialog = showReportDialog.value,
                    viewModel = viewModel,
                    sessionManager = sessionManager,
                    item = item)
            }
            // Follows the same pattern as the report flag: one flag per row, and the dialog is
            // composed only while the flag is true. onClose resets the flag to false.
            var showDeleteDialog = remember { mutableStateOf(false) }
            if (showDeleteDialog.value) {
                DeleteReviewDialog(onClose = { showDeleteDialog.value = false },
                    showDeleteDialog = showDeleteDialog.value,
                    viewModel = viewModel,
                    sessionManager = sessionManager,
                    item = item)
            }
            // The Box anchors the DropdownMenu to the icon, so the menu opens at the icon's
            // position.
            Box(contentAlignment = Alignment.TopStart) {
                // Set to true by the icon click and cleared on dismiss. It is also handed to
                // ReviewItemMoreAction together with both dialog flags.
                val showMore = remember { mutableStateOf(false) }
                DropdownMenu(
                    expanded = showMore.value,
                    onDismissRequest = { showMore.value = false },
                    modifier= Modifier.background(color = white)
                ) {
                    // The same userUid test picks both the action and the label, so the two must
                    // change together. If both values are null they compare equal, and the delete
                    // option is offered.
                    DropdownMenuItem(
                        onClick = ReviewItemMoreAction(item, sessionManager, showMore, showDeleteDialog, showReportDialog),
                        content = { ReviewItemMenuContent(item, sessionManager)(this) }
                    )

                }
                // A 24dp icon whose click only expands the menu. The dialogs are opened from the
                // menu item, not from here.
                Icon(
                    imageVector = FeatherIcons.MoreVertical,
                    contentDescription = "more",
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                        .clickable {
                            showMore.value = true
                        },
                    tint = grey9
                )
            }
        }
        Spacer(modifier = Modifier.padding(SMALL_PADDING))
        Text(
            text = item.reviewDescription.toString(),
            color = grey9,
            fontSize = 16.sp.nonScaledSp,
            textAlign = TextAlign.Left,
            style = MaterialTheme.typography.subtitle2,
            modifier = Modifier.padding(horizontal = 30.dp)
        )
        Spacer(modifier = Modifier.padding(SMALL_PADDING))
        Box(modifier = Modifier.padding(horizontal = 30.dp), contentAlignment = Alignment.TopStart) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                 // Only the first entry of totalReactionsPerType is counted. A null or empty list
                 // gives 0.
                 val heartCount = item.totalReactionsPerType?.getOrNull(0)?.total ?: 0
                // Only the first reaction from the current user is checked, by its string form. A
                // null entry becomes "null" and shows the outline heart.
                if (item.reactionsFromCurrentUser?.getOrNull(0).toString() == "Heart") {
                    Icon(
                        imageVector = Icons.Filled.Favorite,
                        contentDescription = "like",
                        modifier = Modifier.width(30.dp).height(30.dp).clickable {
                            // A filled heart means the user already reacted, so tapping it removes
                            // the reaction. The icon switches only when the item passed in
                            // changes.
                            viewModel.deleteReviewReaction(
                                ReviewsRequest(
                                    authorization = sessionManager.authorization,
                                    reviewUid = item.reviewUid
                                )
                            )

                        },
                        tint = heartPink
                    )
                } else{
                    Icon(
                        imageVector = FeatherIcons.Heart,
                        contentDescription = "like",
                        modifier = Modifier.width(30.dp).height(30.dp).clickable {
                            // An outline heart adds a reaction for the current user.
                            viewModel.postReviewReaction(
                                ReviewsRequest(
                                    authorization = sessionManager.authorization,
                                    reviewUid = item.reviewUid
                                )
                            )
                        },
                        tint = grey9
                    )
                }

                // A count of 0 shows an invitation text instead of a number.
                if (heartCount > 0){
                    // Example: a first reaction entry with total 3 shows "3". A missing or empty
                    // list gives 0, which shows the invitation text in the else branch.
                    Text(
                        text = "${heartCount}",
                        color = grey9,
                        fontSize = 13.sp.nonScaledSp,
                        textAlign = TextAlign.Left,
                        style = MaterialTheme.typography.subtitle2,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    )
                } else {
                    Text(
                        text = "Like deze recensie als eerste",
                        color = grey9,
                        fontSize = 13.sp.nonScaledSp,
                        textAlign = TextAlign.Left,
                        style = MaterialTheme.typography.subtitle2,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    )
                }

            }
        }

        Spacer(modifier = Modifier.padding(SMALL_PADDING))

        // Inset 30dp at both ends, the same horizontal padding as the texts above, so the line
        // spans the text column only.
        Divider(color = grey1,
            thickness = 1.dp,
            startIndent = 30.dp,
            modifier = Modifier.padding(end = 30.dp))

        Spacer(modifier = Modifier.padding(MEDIUM_PADDING))

    }
}
/**
 * A card for one related book in a column 144dp wide and 320dp tall. Tapping anywhere in the
 * column pushes a new BookDetailScreen for book.slug onto sharedViewModel.nav, so each tap adds
 * one screen to the navigator's stack.
 */
@Composable
internal fun RelatedBookItem(book: RelatedBooks, sharedViewModel: SharedViewModel) {
    Column(
        modifier = Modifier
            .width(144.dp)
            .height(320.dp)
            .clickable {
                sharedViewModel.showBackIcon.value = true
                sharedViewModel.topBarTitle.value = book.title.toString()
                // The back icon and title are set before the push. With a null nav the push is
                // skipped, but these two values have still changed.
                sharedViewModel.nav?.push(
                    BookDetailScreen(
                        book.title,
                        book.slug,
                        true
                    )
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Card(
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 4.dp)
                .width(144.dp)
                .height(222.dp),
            shape = RoundedCornerShape(8.dp),
            elevation = 4.dp,
        ) {
            // Appends query parameters to the cover URL, so cover is expected to already contain a
            // query string. 288x444 is twice the 144x222 dp box.
            Image(
                painter = rememberImagePainter(book.cover + "&width=288&height=444&fit=cover"),
                contentDescription = book.title.toString(),
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .height(222.dp)
                    .width(144.dp))

        }

        // Title on up to two lines with an ellipsis. toString() turns a null title into "null",
        // and the same text is used for the image description and the top bar title.
        Text(
            text = book.title.toString(),
            modifier = Modifier
                .padding(start = 4.dp, end = 4.dp),
            color = black,
            fontSize = 16.sp.nonScaledSp,
            lineHeight = 20.sp.nonScaledSp,
            style = MaterialTheme.typography.body2,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        Spacer(modifier = Modifier.height(XX_SMALL_PADDING))
        // orEmpty() leaves the line blank when author or name is null, unlike the title, which
        // uses toString().
        Text(
            text = book.author?.name.orEmpty(),
            modifier = Modifier
                .padding(start = 4.dp, end = 4.dp),
            color = grey5,
            fontSize = 14.sp.nonScaledSp,
            style = MaterialTheme.typography.subtitle2,
            overflow = TextOverflow.Ellipsis,
        )
        // Spacer padding again counts twice, giving a gap of twice X_SMALL_PADDING before the
        // price row.
        Spacer(modifier = Modifier.padding(X_SMALL_PADDING))
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Null prices compare as 0.0, and the comparison is exact Double equality. When list
            // and sale prices are equal, only the sale price is shown.
            if (
                (book.listPrice ?: 0.0) ==
                (book.salePrice ?: 0.0)
            ) {
                // Example: list 10.0 and sale 10.0 show a single black "currencySymbol 10.0".
                Text(
                    text = book.currencySymbol + " " + book.salePrice,
                    color = black,
                    fontSize = 16.sp.nonScaledSp,
                    style = MaterialTheme.typography.body2,
                    modifier = Modifier
                        .padding(start = 4.dp, end = 4.dp)
                )
            } else {
                // In this branch the prices differ. When list > sale, the list price is grey and
                // struck through; when list < sale, it is black and plain. Prices print via
                // Double.toString, so 12.5 shows as "12.5" and a null price shows as "null". For
                // example, list 20.0 and sale 15.0 show a struck "20.0" followed by an orange
                // "15.0".
                Text(
                    text = book.currencySymbol + " " + book.listPrice,
                    color = if ((book.listPrice ?: 0.0) >= (book.salePrice ?: 0.0)) grey5 else black,
                    fontSize = 16.sp.nonScaledSp,
                    style = if ((book.listPrice
                            ?: 0.0) >= (book.salePrice ?: 0.0)
                    ) MaterialTheme.typography.body2.copy(textDecoration = TextDecoration.LineThrough) else MaterialTheme.typography.body2,
                    modifier = Modifier
                        .padding(start = 4.dp, end = 4.dp)
                )
                // The sale price is always shown in orange after the list price.
                Text(
                    text = book.currencySymbol + " " + book.salePrice,
                    color = orange,
                    fontSize = 16.sp.nonScaledSp,
                    style = MaterialTheme.typography.body2,
                    modifier = Modifier
                        .padding(start = 4.dp, end = 4.dp)
                )
            }
        }

    }
}

/**
 * The caller owns the selection state: it passes selected and the onSelect callback, and this row
 * only draws the option and reports taps.
 */
@Composable
fun RadioButtonWithLabel(
    label: String,
    selected: Boolean,
    onSelect: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().background(color = white),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = onSelect)
        // The label is clickable too, so tapping the text selects the option just like the radio
        // button.
        Text(
            text = label,
            modifier = Modifier.clickable(onClick = onSelect),
            fontSize = 13.sp.nonScaledSp,
            style = MaterialTheme.typography.subtitle2
        )
    }
}

/**
 * A report dialog with three reason options, a cancel button and a report button. Cancel,
 * dismissal and submit all end in onClose, which the caller uses to clear the flag that composes
 * this dialog. Submit also passes the selected option and the item to ReportReviewSubmitAction.
 */
@Composable
internal fun ReportReviewDialog(
    onClose: () -> Unit,
    showReportDialog: Boolean,
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager,
    item: ReviewItems
) {
    if (showReportDialog) {
        // The selected option's text is sent as reportText, so rewording an option changes the
        // value that is sent.
        val options = listOf(
            "Deze recensie bevat grof taalgebruik",
            "Deze recensie bevat spoilers",
            "Anders"
        )
        // The state is remembered inside the showReportDialog branch, so each time the dialog
        // opens it starts with the first option selected.
        val (selectedOption, setSelectedOption) = remember { mutableStateOf(options[0]) }

        // Default DialogProperties let a back press or a tap outside dismiss the dialog, which
        // calls onClose, so dismissing behaves like the cancel button.
        Dialog(
            onDismissRequest = { onClose.invoke() },
            properties = DialogProperties()
        ) {
            // The white background is drawn with 24dp corners before the clip, and the 16dp clip
            // applies only to what follows, so the card keeps its 24dp outline while its content
            // is clipped at 16dp.
            Box(
                modifier = Modifier
                    .background(color = white, shape = RoundedCornerShape(24.dp))
                    .clip(RoundedCornerShape(16.dp))
                    .padding(24.dp), contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 19.sp is plain sp here, while the body text uses nonScaledSp.
                    Text(
                        text = "Wat is er mis met deze recensie?",
                        color = grey9,
                        fontSize = 19.sp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "Ik rapporteer deze recensie omdat...",
                        color = grey9,
                        fontSize = 16.sp.nonScaledSp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.subtitle2
                    )
                    Spacer(modifier = Modifier.height(8.dp))

                    // The options are left-aligned in their own column, while the outer column
                    // centres the two texts and the button row.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each row compares its own text with selectedOption, so exactly one row
                        // shows as selected. ReportReviewOptionAction receives the setter and that
                        // row's text.
                        options.forEach { option ->
                            RadioButtonWithLabel(
                                label = option,
                                selected = option == selectedOption,
                                onSelect = ReportReviewOptionAction(setSelectedOption, option)
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(8.dp))

                    // Both buttons use weight(1f), so they split the row evenly, each with 8dp
                    // padding.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Button(
                            shape = RoundedCornerShape(50),
                            onClick = ReportReviewDialogCloseAction(onClose),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = blue5,
                                contentColor = white
                            ),
                            modifier = Modifier
                                .padding(8.dp).weight(1f).height(BUTTON_HEIGHT)
                        ) {
                            BookDetailComposables.cancelReportLabel(this)
                        }

                        // The dialog closes right after the call, without waiting for a result.
                        Button(
                            shape = RoundedCornerShape(50),
                            onClick = ReportReviewSubmitAction(viewModel, sessionManager, item, selectedOption, onClose),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = red,
                                contentColor = white
                            ),
                            modifier = Modifier
                                .padding(8.dp).weight(1f).height(BUTTON_HEIGHT)
                        ) {
                            BookDetailComposables.reportLabel(this)
                        }
                    }
                }
            }
        }
    }
}

/**
 * A confirmation dialog for deleting a review. Cancel and dismissal call onClose, and confirm
 * passes viewModel, sessionManager, the item and onClose to DeleteReviewDialogConfirmAction. Its
 * shapes, colours and button row match ReportReviewDialog.
 */
@Composable
internal fun DeleteReviewDialog(
    onClose: () -> Unit,
    showDeleteDialog: Boolean,
    viewModel: BookDetailViewModel,
    sessionManager: SessionManager,
    item: ReviewItems
) {
    if (showDeleteDialog) {
        Dialog(
            onDismissRequest = { onClose.invoke() },
            properties = DialogProperties()
        ) {
            Box(
                modifier = Modifier
                    .background(color = white, shape = RoundedCornerShape(24.dp))
                    .clip(RoundedCornerShape(16.dp))
                    .padding(24.dp), contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // As in the report dialog, the title uses plain 19.sp, while the body text
                    // below goes through nonScaledSp.
                    Text(
                        text = "Recensie verwijderen",
                        color = grey9,
                        fontSize = 19.sp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2
                    )
                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        text = "Weet je zeker dat je je recensie wilt verwijderen?",
                        color = grey9,
                        fontSize = 16.sp.nonScaledSp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.subtitle2,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Button(
                            shape = RoundedCornerShape(50),
                            onClick = DeleteReviewDialogCloseAction(onClose),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = blue5,
                                contentColor = white
                            ),
                            modifier = Modifier
                                .padding(8.dp)
                                .weight(1f)
                                .height(BUTTON_HEIGHT)
                        ) {
                            // Called without passing this, unlike the report dialog's labels,
                            // which are shared lambdas invoked with the button's RowScope.
                            deleteReviewCancelLabel()
                        }
                        // The dialog closes right after deleteReviews is called, without waiting
                        // for a result.
                        Button(
                            shape = RoundedCornerShape(50),
                            onClick = DeleteReviewDialogConfirmAction(viewModel, sessionManager, item, onClose),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = red,
                                contentColor = white
                            ),
                            modifier = Modifier
                                .padding(8.dp)
                                .weight(1f)
                                .height(BUTTON_HEIGHT)
                        ) {
                            deleteReviewConfirmLabel()
                        }
                    }


                }
            }
        }
    }
}

/**
 * Placeholder shown while the detail loads. It has a 200x300 cover block, title and author bars at
 * 60% and 45% width, two equal 45dp blocks side by side, then 12 full-width lines.
 */
@Composable
internal fun BookDetailSkeleton() {
    // 30dp padding on all sides, with the shimmer blocks stacked below.
    Column(
        modifier = Modifier.padding(30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Image Shimmer Effect
        shimmerBox(
            Modifier
                .size(width = 200.dp, height = 300.dp)
                .clip(RoundedCornerShape(10.dp))
                .align(Alignment.CenterHorizontally)
        )

        // A 16dp vertical gap, the same gap used between every block in this skeleton.
        Spacer(modifier = Modifier.height(16.dp))

        // Title Shimmer Effect
        shimmerBox(
            Modifier
                .height(16.dp)
                .fillMaxWidth(0.6f)
                .align(Alignment.CenterHorizontally)
                .clip(RoundedCornerShape(10.dp))
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Author Shimmer Effect
        shimmerBox(
            Modifier
                .height(16.dp)
                .fillMaxWidth(0.45f)
                .align(Alignment.CenterHorizontally)
                .clip(RoundedCornerShape(10.dp))
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Price Shimmer Effect
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Each block has weight(1f), so the two split the width left after the 16dp spacer,
            // and SpaceEvenly has no free space left to distribute.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                shimmerBox(
                    Modifier
                        .height(45.dp)
                        .weight(1f)
                        .clip(RoundedCornerShape(10.dp))
                )
                Spacer(modifier = Modifier.width(16.dp))

                shimmerBox(
                    Modifier
                        .height(45.dp)
                        .weight(1f)
                        .clip(RoundedCornerShape(10.dp))
                )

            }
        }
        Spacer(modifier = Modifier.height(16.dp))

        // Description Shimmer Effect
        repeat(12) {
            // Repeated 12 times, each line followed by a 16dp gap.
            shimmerBox(
                Modifier
                    .height(16.dp)
                    .fillMaxWidth(0.98f)
                    .align(Alignment.CenterHorizontally)
                    .clip(RoundedCornerShape(10.dp))
            )

            Spacer(modifier = Modifier.height(16.dp))
        }

    }
}
