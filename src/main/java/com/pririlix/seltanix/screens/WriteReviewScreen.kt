/*
 * Shows a form for reviewing a book: a one-to-five star rating, a single-line title and a
 * multi-line review body, which are posted together when the button is pressed. The rating, the
 * form text and three error flags are remembered inside Content. Each text field gets its current
 * value and an onChange callback that swaps in a copied ReviewFormState. The button sets all three
 * error flags. If the rating is set and both texts are non-empty, it sends a ReviewsRequest
 * through BookDetailViewModel and pops the navigator. On each composition the screen also sets the
 * shared top bar title and hides the bottom bar and basket icon through SharedViewModel.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.review_image
import seltanix.shared.generated.resources.star

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.ReviewsRequest
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey3
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.lightGreen
import com.pririlix.seltanix.ui.theme.red
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.ui.theme.yellow
import com.pririlix.seltanix.ui.theme.MEDIUM_PADDING
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.TEXT_FIELD_HEIGHT
import com.pririlix.seltanix.ui.theme.X_LARGE_PADDING
import com.pririlix.seltanix.ui.theme.X_SMALL_PADDING
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.BookDetailViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import org.jetbrains.compose.resources.painterResource
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Implementing KoinComponent lets Content call get() to resolve its view models and session
 * manager from Koin without taking any constructor arguments.
 */
class WriteReviewScreen : Screen, KoinComponent {

    /**
     * A constant key, so every instance of this screen reports the same key to the Voyager
     * navigator.
     */
    override val key: ScreenKey = "KEY_REVIEW"

    @Composable
    override fun Content() {

        // The request reads bookSlug and bookUid from this instance at submit time, so it must be
        // the instance that holds the book being reviewed.
        val bookDetailViewModel: BookDetailViewModel = get()
        val sharedViewModel: SharedViewModel = get()
        val sessionManager: SessionManager = get()
        val navigator = LocalNavigator.currentOrThrow
        // Zero means no star has been chosen yet; tapping a star sets a value from 1 to 5.
        val rating = remember { mutableStateOf(0) }
        // Every edit replaces the whole object with a copy, which changes the state value and
        // triggers recomposition; changing its var fields in place would not notify Compose.
        val reviewForm = remember { mutableStateOf(ReviewFormState()) }
        val titleError = remember { mutableStateOf(false) }
        val reviewError = remember { mutableStateOf(false) }
        // Validation on submit sets the three flags, and they switch the label colour or the field
        // border to red.
        val ratingError = remember { mutableStateOf(false) }

        // Clear the field's error state once its text changes
        LaunchedEffect(reviewForm.value.review){
            // The effect restarts whenever the review text changes and clears its error. Pressing
            // submit does not change the text, so an error set there stays visible until the user
            // types. The effect also runs once on first composition, where clearing a false flag
            // has no effect.
            reviewError.value = false
        }
        LaunchedEffect(reviewForm.value.title){
            titleError.value = false
        }

        val keyboardController = LocalSoftwareKeyboardController.current
        // These assignments run on every recomposition, so the shared top bar keeps this screen's
        // title and icons while it is shown.
        sharedViewModel.topBarTitle.value = "Een recensie schrijven"
        sharedViewModel.showBackIcon.value = true
        sharedViewModel.showBottomBar.value = false
        sharedViewModel.showBasketIcon.value = false
        Column(
            modifier = Modifier
                .fillMaxSize()
                .fillMaxWidth()
                .pointerInput(Unit) {
                    // A tap on any empty part of the form hides the soft keyboard. This gives a
                    // way to close the multi-line review field's keyboard besides its Done key.
                    detectTapGestures(onTap = {
                        keyboardController?.hide()
                    })
                }
                .padding(horizontal = 30.dp)
                .verticalScroll(rememberScrollState())
                .background(white),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(modifier = Modifier.padding(SMALL_PADDING))

            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The rating has no text field of its own, so its error is shown by turning
                    // this label red.
                    Text(
                        text = "Jouw waardering",
                        color = if (ratingError.value) red else grey9,
                        fontSize = 18.sp.nonScaledSp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2
                    )

                    Spacer(modifier = Modifier.padding(X_SMALL_PADDING))

                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Each iteration captures its own i, so the click handler of every star
                        // stores that star's position.
                        for (i in 1..5) {
                            Icon(
                                painter = painterResource(Res.drawable.star),
                                contentDescription = "review stars",
                                modifier = Modifier
                                    .size(30.dp)
                                    .padding(end = 8.dp)
                                    .clickable {
                                        // Tapping the third star stores 3. Stars 1 to 3 are then
                                        // tinted yellow and stars 4 and 5 grey3, because the tint
                                        // compares i with rating.
                                        rating.value = i
                                        // The rating has no LaunchedEffect watching it, so its
                                        // error is cleared right here on selection.
                                        ratingError.value = false
                                    },
                                tint = if (i <= rating.value) yellow else grey3,
                            )
                        }
                    }
                }

                Image(
                    modifier = Modifier.height(150.dp).width(150.dp),
                    painter = painterResource(Res.drawable.review_image),
                    contentDescription = ""
                )
            }

            Spacer(modifier = Modifier.padding(SMALL_PADDING))
            Text(
                text = "Titel van je recensie",
                color = grey9,
                fontSize = 16.sp.nonScaledSp,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2
            )
            Spacer(modifier = Modifier.padding(SMALL_PADDING))
            // onChange copies the form with only the title replaced, which leaves the review text
            // as it is.
            TitleField(
                value = reviewForm.value.title,
                onChange = {
                    reviewForm.value = reviewForm.value.copy(title = it)
                },
                isError = titleError.value
            )

            Spacer(modifier = Modifier.padding(SMALL_PADDING))

            Text(
                text = "Recensie",
                color = grey9,
                fontSize = 16.sp.nonScaledSp,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2
            )

            Spacer(modifier = Modifier.padding(SMALL_PADDING))

            // Like the title field, but only the review text is replaced in the copy.
            ReviewField(
                value = reviewForm.value.review,
                onChange = {
                    reviewForm.value = reviewForm.value.copy(review = it)
                },
                isError = reviewError.value
            )

            Spacer(modifier = Modifier.padding(MEDIUM_PADDING))
            // All three flags are computed before the check, so a single press marks every missing
            // input at once. For example, rating 4, title "Good" and an empty review set only
            // reviewError, and isNotEmpty returns false, so nothing is posted.
            Button(
                onClick = {
                    ratingError.value = rating.value == 0
                    titleError.value = reviewForm.value.title.isEmpty()
                    reviewError.value = reviewForm.value.review.isEmpty()
                    if (!ratingError.value && reviewForm.value.isNotEmpty()) {
                        // Posts and pops only when a star is chosen and both title and review are
                        // non-empty; the detail screen refreshes its reviews when the post returns.
                        bookDetailViewModel.postReviews(
                            ReviewsRequest(
                                sessionManager.authorization,
                                bookSlug = bookDetailViewModel.bookSlug,
                                bookUid = bookDetailViewModel.bookUid,
                                rating = rating.value,
                                reviewDescription = reviewForm.value.review,
                                reviewTitle = reviewForm.value.title
                            )
                        )
                        // The pop runs as soon as postReviews returns, without waiting for any
                        // result, so the screen closes whether or not the post has finished.
                        navigator.pop()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen)
            ) {
                Text(text = "Recensie plaatsen", color = white)
            }
            Spacer(modifier = Modifier.padding(X_LARGE_PADDING))
        }
    }

    /**
     * Single-line title input whose error is shown only through its border colour. Its Next IME
     * action moves focus downward, which reaches the review field below.
     */
    @Composable
    fun TitleField(
        value: String,
        onChange: (String) -> Unit,
        isError: Boolean,
        placeholder: String = ""
    ) {
        val focusManager = LocalFocusManager.current

        // The border drawn in the modifier carries the error colour, because the TextField itself
        // is always given isError false.
        val borderColor = if (isError) red else lightGreen

        // The background and both indicator colours are transparent, so the rounded 1dp border is
        // the only outline shown. The placeholder defaults to empty text.
        TextField(
            value = value,
            onValueChange = onChange,
            readOnly = false,
            textStyle = TextStyle(fontSize = 16.sp.nonScaledSp),
            placeholder = { Text(text = placeholder) },
            isError = false,
            visualTransformation = VisualTransformation.None,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                autoCorrect = true,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
            singleLine = true,
            modifier = Modifier
                .border(1.dp, borderColor, RoundedCornerShape(8.dp))
                .height(TEXT_FIELD_HEIGHT)
                .fillMaxWidth()
                .padding(1.dp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )
    }

    /**
     * Multi-line review input with a fixed height of 160dp and the same border-based error
     * colouring as the title field. Its Done action hides the keyboard instead of moving focus.
     */
    @Composable
    fun ReviewField(
        value: String,
        onChange: (String) -> Unit,
        isError: Boolean,
        placeholder: String = ""
    ) {

        val borderColor = if (isError) red else lightGreen
        // The keyboard controller may be null, and the safe call in onDone then does nothing.
        val keyboardController = (LocalSoftwareKeyboardController.current)
        // singleLine is false, so the Enter key adds line breaks, and text longer than 160dp
        // scrolls inside the field.
        TextField(
            value = value,
            onValueChange = onChange,
            readOnly = false,
            textStyle = TextStyle(fontSize = 16.sp.nonScaledSp),
            placeholder = { Text(text = placeholder) },
            isError = false,
            visualTransformation = VisualTransformation.None,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                autoCorrect = true,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
            singleLine = false,
            modifier = Modifier
                .height(160.dp)
                .border(1.dp, borderColor, RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .padding(1.dp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            )
        )
    }

    /**
     * Holds the form's text. The screen treats it as immutable and updates it only through copy.
     */
    data class ReviewFormState(
        var title: String = "",
        var review: String = "",
        var remember: Boolean = false,
    ) {
        /**
         * Returns true only when both strings have at least one character. Whitespace counts, so a
         * title of " " passes this check and also clears titleError.
         */
        fun isNotEmpty(): Boolean {
            return title.isNotEmpty() && review.isNotEmpty()
        }
    }
}
