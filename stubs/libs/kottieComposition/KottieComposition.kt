// A small replacement for Kottie (kottieComposition), which no registry serves here: a plain stand-in
// that renders nothing of the animation and only runs its progress from 0 to 1.
package kottieComposition

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember

sealed class KottieCompositionSpec {
    data class File(val jsonString: String) : KottieCompositionSpec()
}

class KottieComposition internal constructor(val spec: KottieCompositionSpec)

class KottieAnimationState internal constructor(val progress: Float)

@Composable
fun rememberKottieComposition(spec: KottieCompositionSpec): KottieComposition = remember(spec) { KottieComposition(spec) }

@Composable
fun animateKottieCompositionAsState(composition: KottieComposition?, speed: Float = 1f, iterations: Int = 1): State<KottieAnimationState> {
    val progress = remember(composition) { Animatable(0f) }
    LaunchedEffect(progress, speed, iterations) {
        repeat(iterations) {
            progress.snapTo(0f)
            // Each run takes a fixed 1000 ms divided by speed (500 ms at speed 2), while Kottie
            // uses the animation's own duration.
            progress.animateTo(1f, tween((1000 / speed).toInt(), easing = LinearEasing))
        }
    }
    return remember(progress) { derivedStateOf { KottieAnimationState(progress.value) } }
}
