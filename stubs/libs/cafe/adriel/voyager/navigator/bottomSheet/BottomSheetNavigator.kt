// A small replacement for Voyager's bottom-sheet navigator. The registry serves it only as 1.0.0-rc03,
// which calls a rememberModalBottomSheetState form that Compose Material 1.7 no longer has, so it fails
// at run time beside Voyager 1.1. Only the members the app calls: show, hide, push and the local;
// like the original it empties itself once hidden and hides on back.
package cafe.adriel.voyager.navigator.bottomSheet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.stack.Stack
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

val LocalBottomSheetNavigator = staticCompositionLocalOf<BottomSheetNavigator> {
    error("BottomSheetNavigator not initialized")
}

@OptIn(ExperimentalMaterialApi::class)
class BottomSheetNavigator(
    private val navigator: Navigator,
    val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
) : Stack<Screen> by navigator {
    val isVisible: Boolean get() = sheetState.isVisible

    fun show(screen: Screen) {
        navigator.replaceAll(screen)
        scope.launch { sheetState.show() }
    }

    fun hide() {
        scope.launch {
            sheetState.hide()
            navigator.replaceAll(HiddenBottomSheetScreen)
        }
    }
}

private object HiddenBottomSheetScreen : Screen {
    @Composable
    override fun Content() {
        Spacer(Modifier.height(1.dp))
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomSheetNavigator(content: @Composable (BottomSheetNavigator) -> Unit) {
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    val scope = rememberCoroutineScope()
    Navigator(HiddenBottomSheetScreen, onBackPressed = null, key = "bottomSheetNavigator") { navigator ->
        val bottomSheetNavigator = remember(navigator, sheetState, scope) { BottomSheetNavigator(navigator, sheetState, scope) }
        // A sheet closed by its scrim or a swipe leaves no screen behind; back closes an open one.
        LaunchedEffect(sheetState.isVisible) { if (!sheetState.isVisible) navigator.replaceAll(HiddenBottomSheetScreen) }
        BackHandler(enabled = sheetState.isVisible) { bottomSheetNavigator.hide() }
        CompositionLocalProvider(LocalBottomSheetNavigator provides bottomSheetNavigator) {
            ModalBottomSheetLayout(
                sheetState = sheetState,
                sheetContent = { CurrentScreen() },
                content = { content(bottomSheetNavigator) },
            )
        }
    }
}
