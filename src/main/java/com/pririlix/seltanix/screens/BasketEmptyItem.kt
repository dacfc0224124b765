/*
 * Shows the empty-basket state as a lazy-list item: a one-shot animation whose JSON is read from
 * bundled resources, with a centred Dutch label below it. The JSON text starts empty and a
 * launched coroutine fills it in. That state change recomposes the item, and the composition spec
 * is then rebuilt from the loaded text.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.utils.nonScaledSp

import seltanix.shared.generated.resources.Res

import org.jetbrains.compose.resources.ExperimentalResourceApi

import kottieComposition.animateKottieCompositionAsState
import kottieComposition.KottieCompositionSpec
import kottieComposition.rememberKottieComposition

import KottieAnimation

@OptIn(ExperimentalResourceApi::class)
@Composable
internal fun LazyItemScope.BasketEmptyItem() {
	// remember keeps the loaded text across recompositions; without it every recomposition would
	// reset the state and lose the file contents.
	val animation = remember {
		mutableStateOf("")
	}

	// Load the animation JSON once; the composition is rebuilt when it arrives
	LaunchedEffect(Unit) {
		// readBytes suspends, so it has to run inside the effect rather than in the composable
		// body; the bytes are decoded as UTF-8.
		animation.value = Res.readBytes("files/emptyBasket.json").decodeToString()
	}

	// The spec is built from whatever text the state holds on this pass, so it changes once the
	// file has been read.
	val composition = rememberKottieComposition(KottieCompositionSpec.File(animation.value))
	// iterations = 1 plays the animation a single time instead of looping.
	val animationState = animateKottieCompositionAsState(composition, 1f, iterations = 1)

	Box(
		modifier = Modifier
			.fillMaxSize()
			.padding(top = 96.dp),
		contentAlignment = Alignment.Center
	) {
		Column(
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.CenterHorizontally,
		) {
			// Passing progress as a lambda means the animation state is read inside
			// KottieAnimation rather than in this composable.
			KottieAnimation(
				modifier = Modifier
					.width(220.dp)
					.height(220.dp),
				composition = composition,
				progress = { animationState.value.progress }
			)

			// Together with the label's 20.dp top padding this leaves a 36.dp gap between
			// animation and text.
			Spacer(modifier = Modifier.height(16.dp))

			Text(
				text = "Je winkelmand is leeg",
				color = grey9,
				modifier = Modifier
					.fillMaxWidth()
					.padding(
						start = 48.dp,
						top = 20.dp,
						end = 48.dp
					),
				fontSize = 21.sp.nonScaledSp,
				textAlign = TextAlign.Center,
				style = MaterialTheme.typography.body2
			)
		}
	}
}
