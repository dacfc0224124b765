/*
 * Requests a payment session for the stored cart when checkout opens, and shows a spinner, the
 * payment view or an error text while it waits. Once a successful response arrives, it replaces
 * itself with the web view screen. SessionManager supplies the authorization and cart, and
 * PaymentViewModel sends the request and holds the result. Its paymentObserver drives both the
 * body and the navigation. When the screen leaves composition, the view model's payment state is
 * cleared.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.model.PaymentResponse
import com.pririlix.seltanix.renderPayment
import com.pririlix.seltanix.network.model.PaymentBody
import com.pririlix.seltanix.network.model.PaymentRequest
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.PaymentViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Implements KoinComponent so that get() can resolve the view model and session manager from Koin
 * inside Content.
 */
class CheckoutScreen : Screen, KoinComponent {

    /**
     * uniqueScreenKey gives each instance its own key, so Voyager keeps separate checkout screens
     * on the stack apart.
     */
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {

        val navigator = LocalNavigator.currentOrThrow

        val paymentViewModel = get<PaymentViewModel>()
        val sessionManager = get<SessionManager>()

        val coroutineScope = rememberCoroutineScope()

        // Each new value recomposes the body; null stands for no response yet.
        val paymentObserver by paymentViewModel.paymentObserver.collectAsState()

        // Keyed on the remembered scope, which stays the same while the screen is shown, so the
        // request starts once per entry and not on every recomposition.
        LaunchedEffect(coroutineScope) {
            coroutineScope.launch {
                // Both values are read when the coroutine runs, so the request uses the session as
                // it stands on entry.
                val authHeader = sessionManager.authorization
                val cartUid = sessionManager.cartUid
                val paymentBody = PaymentBody(
                    cartUid = cartUid,
                    origin = "https://www.shop.example",
                    returnUrl = "https://www.shop.example/shop/betalen"
                )
                // Whether a request is actually sent is left to the view model's
                // fetchPaymentIfNeeded.
                paymentViewModel.fetchPaymentIfNeeded(
                    PaymentRequest(
                        authHeader,
                        paymentBody
                    )
                )
            }
        }

        // The next visit asks for a session for the basket as it is then.
        DisposableEffect(paymentViewModel) { onDispose { paymentViewModel.hasPayment = false; paymentViewModel.payment.value = null } }

        // The collector restarts if the authorization value differs on a later recomposition.
        LaunchedEffect(sessionManager.authorization) {
            // filterNotNull drops the empty state, so only real responses reach the check below. A
            // response that is not successful keeps the user here, where the body shows the error
            // text.
            val paymentFlow = paymentViewModel.paymentObserver.filterNotNull()
            paymentFlow.collect { pay ->
                val paymentResponse = pay.data
                // A created payment session leads on to the payment page in the web view.
                if (paymentResponse?.isSuccess == true) navigator.replace(CheckoutWebviewScreen())
            }
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = checkoutScreenTitle,
                    navigationIcon = {
                        IconButton(onClick = {
                            navigator.pop()
                        }) {
                            checkoutScreenBackIcon()
                        }
                    },
                    backgroundColor = white,
                    contentColor = black
                )
            },
            content = {
                CheckoutBody(paymentObserver)
            }
        )
    }
}

/**
 * Waits for the payment session; a session is handed to the payment view, anything else shows an error.
 */
@Composable
fun CheckoutBody(response: Response<PaymentResponse>?) {
    // The safe calls give null as soon as any link is missing. For example, a response whose data
    // lacks paymentSessionDetails yields null and falls through to the error branch.
    val session = response?.data?.paymentSessionDetails?.paymentSession
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        when {
            // The null response is tested first, so the spinner shows until the first response
            // arrives, even before the session is checked.
            response == null -> CircularProgressIndicator(color = darkGreen)
            // This branch is reached only for a response that carries a session.
            session != null -> renderPayment(session)
            else -> Text(
                text = "Er is een onverwachte fout opgetreden.",
                modifier = Modifier.padding(horizontal = 48.dp),
                color = grey9,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2
            )
        }
    }
}
