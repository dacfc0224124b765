// A small replacement for Kottie (root-package KottieAnimation), which no registry serves here: a plain
// stand-in that shows a solid placeholder box instead of the animation.
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kottieComposition.KottieComposition

@Composable
fun KottieAnimation(modifier: Modifier = Modifier, composition: KottieComposition?, progress: () -> Float) {
    // Draws only a grey box; composition and progress are never read, while Kottie draws the
    // animation at the given progress.
    Box(modifier.background(Color(0xFFEEEEEE)))
}
