/*
 * Compose screen where a user enters an email address to request a password reset link. Content
 * keeps three pieces of local state: the typed credentials, a sending flag and a message flag.
 * Pressing the button calls sendResetLink, which sets sending and asks
 * LoginViewModel.forgotPassword for a link. A collector on forgotPasswordObserver reacts to each
 * non-null emission through onResetLinkAnswer, which clears sending and turns on the banner. The
 * banner text comes from the view model's forgotErrorMessage, so it only appears after an answer
 * has been emitted.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.logo_seltanix

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.pririlix.seltanix.network.model.ForgotPasswordRequest
import com.pririlix.seltanix.screens.components.BackArrowTopAppBar
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.seltaNixGreen
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.LoginViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.jetbrains.compose.resources.painterResource
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ForgotPasswordScreen :  Screen, KoinComponent {
  /**
   * uniqueScreenKey gives each instance of this screen its own key, so two pushes of it are told
   * apart on the Voyager stack.
   */
  override val key: ScreenKey = uniqueScreenKey

  @Composable
  override fun Content() {
    // Resolved from Koin each time Content runs, not remembered.
    val logInViewModel: LoginViewModel = get()

    // These remembered states survive recomposition; message starts false, so the banner is hidden
    // until the first answer arrives.
    var credentials by remember { mutableStateOf(EmailCredentials()) }
    var sending by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()

    val coroutineScope = rememberCoroutineScope()
    val navigator = LocalNavigator.currentOrThrow

    // The constant key starts this block once, when Content enters composition. The collection is
    // launched in the remembered coroutine scope, so it ends when that scope is cancelled as
    // Content leaves composition. Any non-null emission counts as an answer; its value is not
    // read.
    LaunchedEffect(true) {
      logInViewModel.forgotPasswordObserver.filterNotNull().onEach { effect ->
        onResetLinkAnswer(coroutineScope, logInViewModel, { message = it }, { sending = it }, navigator)
      }
        .launchIn(coroutineScope)
    }

    // safeDrawingPadding is applied before fillMaxSize, so the column stays clear of system bars
    // and the keyboard; verticalScroll keeps the form reachable on short screens.
    Column(
      modifier = Modifier.safeDrawingPadding().fillMaxSize().verticalScroll(scrollState).background(white),
      verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
      BackArrowTopAppBar("")

      Box(modifier = Modifier.align(Alignment.CenterHorizontally)) {
        Image(
          painter = painterResource(Res.drawable.logo_seltanix), contentDescription = "SeltaNix",
          modifier = Modifier.size(70.dp).fillMaxWidth()
        )
      }
      Column(
        modifier = Modifier.padding(horizontal = 30.dp).padding(top = 50.dp),
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Text(
          "Wachtwoord vergeten",
          color = black, fontSize = 36.sp.nonScaledSp, textAlign = TextAlign.Center, lineHeight = 36.sp,
          style = MaterialTheme.typography.body2
        )
        Spacer(modifier = Modifier.padding(SMALL_PADDING))
        Text(
          "We sturen je een link om je wachtwoord opnieuw in te stellen.",
          color = grey9, fontSize = 16.sp, textAlign = TextAlign.Center,
          style = MaterialTheme.typography.subtitle2
        )

        Spacer(modifier = Modifier.height(32.dp))

        // Nothing in this screen sets message back to false, so once shown the banner stays for
        // the life of this composition.
        if (message) {
          Surface(
            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            shape = RoundedCornerShape(20.dp), color = seltaNixGreen
          ) {
            resetMessageContent(logInViewModel)
          }
        }
        // copy replaces only the email and keeps the other fields of the credentials.
        EmailField(credentials.email, onChange = { credentials = credentials.copy(email = it) })
        Spacer(modifier = Modifier.height(32.dp))
        // enabled = !sending blocks repeat taps while a request is pending. The button comes back
        // only when an answer arrives through onResetLinkAnswer.
        Button(
          onClick = { sendResetLink(logInViewModel, credentials, { sending = it }) },
          modifier = Modifier.fillMaxWidth().height(BUTTON_HEIGHT),
          enabled = !sending, shape = RoundedCornerShape(25.dp),
          colors = ButtonDefaults.buttonColors(backgroundColor = darkGreen)
        ) {
         sendResetButtonLabel(sending)
        }
      }
    }
  }
}

/** A reset answer arrived: the request is over and the banner shows. */
internal fun onResetLinkAnswer(
  coroutineScope: CoroutineScope, viewModel: LoginViewModel,
  setMessage: (Boolean) -> Unit, setSending: (Boolean) -> Unit, navigator: Navigator
) {
  // Clearing sending re-enables the button and restores its label; setting message then shows the
  // banner above the email field.
  setSending(false)
  setMessage(true)
}

@Composable
internal fun resetMessageContent(viewModel: LoginViewModel) {
  // Whatever answer came back, the banner shows forgotErrorMessage as read from the view model
  // during composition.
  Text(
    viewModel.forgotErrorMessage, modifier = Modifier.padding(12.dp),
    color = white, fontSize = 14.sp.nonScaledSp, textAlign = TextAlign.Center, style = MaterialTheme.typography.subtitle2
  )
}

/**
 * When isNotEmpty is false, nothing happens: sending stays false and no request is made.
 */
internal fun sendResetLink(viewModel: LoginViewModel, credentials: EmailCredentials, setSending: (Boolean) -> Unit) {
  if (credentials.isNotEmpty()) {
    // sending is set before the request, so the spinner shows even if the answer is emitted right
    // away.
    setSending(true)
    viewModel.forgotPassword(ForgotPasswordRequest(credentials.email))
  }
}

@Composable
internal fun sendResetButtonLabel(sending: Boolean) {
  // While sending, a 24 dp spinner takes the place of the Versturen label inside the button.
  if (sending) CircularProgressIndicator(modifier = Modifier.size(24.dp), color = white)
  else Text("Versturen", color = white, fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
}
