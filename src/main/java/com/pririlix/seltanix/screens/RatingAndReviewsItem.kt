/*
 * Renders the ratings-and-reviews block of a book detail list: a header, a row of stars, a review
 * count, an optional no-reviews hint and a button for writing a review. The class holds two
 * observed response states and a navigator. Content reads both states when it composes, so the
 * block recomposes whenever either response changes. Missing responses fall back to a zero average
 * and zero reviews, so the block can render before any data arrives. Content is an extension on
 * LazyItemScope and has to be called from inside a lazy list item.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.empty_star
import seltanix.shared.generated.resources.half_star
import seltanix.shared.generated.resources.pencil
import seltanix.shared.generated.resources.star

import cafe.adriel.voyager.navigator.Navigator

import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.MonthlyBookDetailResponse
import com.pririlix.seltanix.network.model.ReviewsResponse
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey2
import com.pririlix.seltanix.ui.theme.grey3
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.yellow
import com.pririlix.seltanix.ui.theme.MEDIUM_PADDING
import com.pririlix.seltanix.ui.theme.X_SMALL_PADDING
import com.pririlix.seltanix.utils.RatingCalculator
import com.pririlix.seltanix.utils.StarType
import com.pririlix.seltanix.utils.nonScaledSp

import org.jetbrains.compose.resources.painterResource

/**
 * apiResponse supplies the average rating and the rating count, and reviewsResponse supplies the
 * list whose size becomes the review count; either may be null or carry null data while loading.
 */
class RatingAndReviewsItem(
	val apiResponse: State<Response<MonthlyBookDetailResponse>?>,
	val reviewsResponse: State<Response<ReviewsResponse>?>,
	val navigator: Navigator
) {

	@Composable
	fun LazyItemScope.Content() {
		// Falls back to 0.0 when the response, its data or the rating is null; RatingCalculator
		// then turns it into a sequence of StarType entries, with 5 passed as the scale.
		val averageRating = apiResponse.value?.data?.averageRating ?: 0.0
		val stars = RatingCalculator.calculateStars(averageRating, 5)

		// Counts the items present in the reviews response; a null response, null data or a null
		// item list all give 0.
		val noOfReviews = reviewsResponse.value?.data?.items?.size ?: 0

		// Left nullable: a missing count is null, which does not equal 0, so the no-reviews hint
		// stays hidden until a count of exactly 0 arrives.
		val numberOfRatings = apiResponse.value?.data?.numberOfRatings

		Column(
			modifier = Modifier.fillMaxSize().background(grey2),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// Padding on a Spacer applies to every side, so this gap is twice MEDIUM_PADDING tall.
			Spacer(modifier = Modifier.padding(MEDIUM_PADDING))
			// Singular only for exactly one review; both 0 and 2 or more read as plural.
			Text(
				if (noOfReviews == 1) "Recensie" else "Recensies",
				modifier = Modifier.padding(horizontal = 30.dp).fillMaxWidth(1f),
				color = grey9,
				fontSize = 21.sp,
				textAlign = TextAlign.Center,
				lineHeight = 24.sp,
				style = MaterialTheme.typography.body2
			)
			Spacer(modifier = Modifier.padding(MEDIUM_PADDING))
			Row(
				modifier = Modifier.fillMaxWidth().padding(horizontal = 30.dp),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
					// Draws one icon per StarType entry, in the order RatingCalculator returned
					// them.
					for (i in stars) {
						Icon(
							painter = when (i) {
								StarType.FULL -> painterResource(Res.drawable.star)
								StarType.HALF -> painterResource(Res.drawable.half_star)
								StarType.EMPTY -> painterResource(Res.drawable.empty_star)
							},
							contentDescription = "review stars",
							modifier = Modifier.size(16.dp).padding(end = 2.dp),
							tint = when (i) {
								StarType.FULL -> yellow
								// An unspecified tint makes Icon draw the half-star drawable in
								// its own colours instead of recolouring it.
								StarType.HALF -> Color.Unspecified
								StarType.EMPTY -> grey3
							}
						)
					}
			}
			Spacer(modifier = Modifier.padding(X_SMALL_PADDING))
			// Follows the same singular rule as the header: 1 gives "1 Recensie" and 3 gives "3
			// Recensies".
			Text(
				modifier = Modifier.padding(horizontal = 30.dp),
				text = if (noOfReviews == 1) "$noOfReviews Recensie" else "$noOfReviews Recensies",
				color = grey9,
				fontSize = 16.sp.nonScaledSp,
				textAlign = TextAlign.Center,
				style = MaterialTheme.typography.subtitle2
			)
			// Hint shown only when the book has no ratings yet
			if (numberOfRatings == 0) {
				Spacer(modifier = Modifier.padding(X_SMALL_PADDING))
				Text(
					modifier = Modifier.padding(horizontal = 30.dp).fillMaxWidth(1f),
					text = "Er zijn voor dit boek nog geen recensies geschreven. Schrijf als eerste een recensie.",
					color = grey9,
					fontSize = 16.sp.nonScaledSp,
					textAlign = TextAlign.Left,
					lineHeight = 24.sp.nonScaledSp,
					style = MaterialTheme.typography.subtitle2
				)
			}
			Spacer(modifier = Modifier.padding(MEDIUM_PADDING))
			// A WriteReviewNavigation built with this item's navigator is passed to the Button as
			// its click callback.
			Button(
				onClick = WriteReviewNavigation(navigator = navigator),
				modifier = Modifier.fillMaxWidth().padding(horizontal = 30.dp)
					.height(48.dp),
				shape = RoundedCornerShape(25.dp),
				colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen),
				content = {
					Row(
						modifier = Modifier.wrapContentWidth(),
						verticalAlignment = Alignment.CenterVertically,
						horizontalArrangement = Arrangement.Center
					) {
						Text(
							modifier = Modifier.wrapContentWidth().padding(end = 3.dp),
							text = "Eigen recensie schrijven",
							color = Color(0xFF252525),
							fontSize = 16.sp,
							style = MaterialTheme.typography.subtitle2
						)
						Icon(
							painter = painterResource(Res.drawable.pencil),
							contentDescription = "write review",
							modifier = Modifier.size(16.dp),
						)
					}
				}
			)
			// This bottom gap, again twice MEDIUM_PADDING, separates the button from the next item
			// in the list.
			Spacer(modifier = Modifier.padding(MEDIUM_PADDING))
		}
	}
}
