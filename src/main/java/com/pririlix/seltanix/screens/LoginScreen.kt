/*
 * Draws the sign-in screen as a Voyager screen, with email and password fields, a sign-up link, an
 * error banner and a link to the forgotten-password flow; its view model and session manager come
 * from Koin. The typed credentials live in one remembered Credentials state. Both fields update it
 * through copy, and it is read when the form is submitted from the keyboard or the button. A
 * collector started on entry hands every non-null login answer to the view model together with the
 * navigator. The error banner and a delayed scroll to the bottom both follow the view model's
 * error flag, so setting that flag is what shows a failure.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.logo_seltanix
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.pririlix.seltanix.CustomColor
import com.pririlix.seltanix.changeStatusBarColorWithAutomaticStyle
import com.pririlix.seltanix.openBrowser
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.MEDIUM_PADDING
import com.pririlix.seltanix.ui.theme.black
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.heartPink
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.LoginViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.jvm.internal.Ref

class LoginScreen : Screen, KoinComponent {
    /**
     * uniqueScreenKey gives each LoginScreen instance its own key, so the navigator tells two
     * pushed instances apart and keeps their state separately.
     */
    override val key: String = uniqueScreenKey

    @Composable
    override fun Content() {

        val viewModel: LoginViewModel = get()
        val sessionManager: SessionManager = get()
        val navigator = LocalNavigator.currentOrThrow
        val coroutineScope = rememberCoroutineScope()
        val scrollState = rememberScrollState()
        val controller = LocalSoftwareKeyboardController.current

        // The status bar is set to opaque white, the same colour as the column background below.
        changeStatusBarColorWithAutomaticStyle(CustomColor(255, 255, 255, 1.0))

        // Because the effect is keyed on the error flag, it restarts whenever the flag changes; if
        // the flag turns false again within the five seconds, the waiting coroutine is cancelled
        // and no scroll happens.
        LaunchedEffect(viewModel.loginErrorMessageAction.value) {

            if (viewModel.loginErrorMessageAction.value) {
                delay(5000)
                // maxValue is read only after the delay, so the scroll target is the bottom of the
                // layout as it stands with the banner already shown.
                scrollState.animateScrollTo(scrollState.maxValue)
            }

        }


        LaunchedEffect(true) {

            // The collector runs in the remembered composition scope rather than the effect's own
            // scope, so it lasts until Content leaves composition; keying the effect on a constant
            // starts it once per entry.
            coroutineScope.launch {
                // Every answer goes to handleLoginResponse, which stops the spinner and either
                // stores the session and opens TabsScreen or sets the error text.
                viewModel.loginObserver.filterNotNull().collect {
                    viewModel.handleLoginResponse(it, navigator)
                }
            }
        }


        Column(
            modifier = Modifier
                .safeDrawingPadding()
                .fillMaxSize()
                .pointerInput(Unit) {
                    detectTapGestures(onTap = {
                        controller?.hide()
                    })
                }
                .verticalScroll(scrollState)
                .background(white)
        ) {

            // The MutableState holder is kept as well as the delegate so that the holder itself,
            // not a snapshot of its fields, can be handed to LoginSubmitAction.
            val credentialsDelegate = remember {
                mutableStateOf(Credentials())
            }
            var credentialsState by credentialsDelegate

            val focusManager = LocalFocusManager.current

            Box(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Image(
                    painter = painterResource(Res.drawable.logo_seltanix),
                    contentDescription = "SeltaNix",
                    modifier = Modifier
                        .size(120.dp)
                        .padding(top = 50.dp)
                        .fillMaxWidth()
                )

            }

            Column(modifier = Modifier
                .padding(horizontal = 30.dp)
                .padding(top = 50.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    text = "Inloggen",
                    color = black,
                    fontSize = 36.sp.nonScaledSp,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2
                )
                // A spacer with no content and padding on every side takes twice SMALL_PADDING in
                // both height and width.
                Spacer(modifier = Modifier.padding(SMALL_PADDING))
                val annotatedString = buildAnnotatedString {

                    withStyle(
                        SpanStyle(
                            color = grey9,
                            fontSize = 16.sp,
                        ).merge(MaterialTheme.typography.subtitle2.toSpanStyle())
                    ) {
                        append("Heb je nog geen account? Je maakt hem gemakkelijk aan op ")
                    }
                    // The annotation covers only the text appended before pop, so only taps on the
                    // underlined words carry a "URL" entry for linkClick to find.
                    pushStringAnnotation(
                        "URL", "https://www.reading-app.example/aanmelden"
                    )
                    withStyle(
                        SpanStyle(
                            color = grey9,
                            fontSize = 16.sp,
                            textDecoration = TextDecoration.Underline
                        ).merge(MaterialTheme.typography.body2.toSpanStyle())
                    ) {
                        append("onze website.")
                    }
                    pop()
                }

                ClickableText(
                    text = annotatedString,
                    style = TextStyle(
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp,
                    ),
                    onClick = { linkClick(annotatedString, it) }
                )
                Spacer(modifier = Modifier.padding(MEDIUM_PADDING))
                // The banner is composed only while the view model's error flag is true; the text
                // inside it comes from loginErrorMessage.
                if (viewModel.loginErrorMessageAction.value) {
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        shape = RoundedCornerShape(20.dp),
                        color = heartPink // Surface color
                    ) {

                        loginErrorMessage(viewModel = viewModel)
                    }
                }

                // Each keystroke replaces the Credentials with a copy that changes only the email,
                // so the password typed so far is kept; the password field does the same for pwd.
                loginEmailField(
                    value = credentialsState.email,
                    onChange = {
                        credentialsState = credentialsState.copy(email = it)
                    },
                    focusManager = focusManager,
                    viewModel = viewModel
                )


                Spacer(modifier = Modifier.height(12.dp))

                // Collecting the loading flow here gives the submit lambda below the current
                // value, so the keyboard action does nothing while a login is running.
                val loginInProgress = viewModel.isLoginLoading.collectAsState().value


                PasswordField(
                    value = credentialsState.pwd,
                    onChange = {
                        credentialsState = credentialsState.copy(pwd = it)
                    },
                    submit = {
                        if (!loginInProgress) {
                            focusManager.clearFocus()
                            // A new LoginSubmitAction is built for each keyboard submit and
                            // invoked at once, with a fresh BooleanRef. It receives the
                            // credentials holder, so it reads the latest typed values.
                            LoginSubmitAction(viewModel, Ref.BooleanRef(), focusManager, sessionManager, credentialsDelegate)
                                .invoke()
                        }
                    },
                    viewModel = viewModel
                )

                Spacer(modifier = Modifier.height(32.dp))

                // The button gets the current Credentials value rather than the holder, so it is
                // recomposed with the latest text after each keystroke.
                loadingLoginButton(
                    viewModel = viewModel,
                    credentials = credentialsState,
                    sessionManager = sessionManager,
                    focusManager = focusManager
                )

                Spacer(modifier = Modifier.height(32.dp))

                Column(modifier = Modifier.fillMaxWidth()) {

                    // ClickableText passes the tapped character offset to onClick; the
                    // NavigateToForgotPasswordAction built with the navigator is that callback, so
                    // every tap on this text goes to it.
                    ClickableText(
                        modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                        text = AnnotatedString("Wachtwoord vergeten?"), style = MaterialTheme.typography.subtitle2.copy(
                            color = grey9, fontSize = 16.sp,
                            textDecoration = TextDecoration.Underline,
                            textAlign = TextAlign.Center,
                            lineHeight = 32.sp
                        ), onClick = NavigateToForgotPasswordAction(navigator)
                    )
                }
            }

        }
    }
}

/** Opens the sign-up page when the tap falls on the "URL" annotation. */
fun linkClick(text: AnnotatedString, offset: Int) {
    // Start and end are both the tapped offset, so only annotations covering that character are
    // returned; a tap on the plain first sentence gives an empty list, firstOrNull yields null,
    // and nothing is opened.
    text.getStringAnnotations("URL", offset, offset).firstOrNull()?.let { openBrowser(it.item) }
}

@Composable
fun loginErrorMessage(viewModel: LoginViewModel) {
    // White text is drawn on the heartPink Surface supplied by the caller, and the 12dp padding
    // keeps it clear of that surface's 20dp rounded corners.
    Text(
        text = viewModel.loginErrorMessage,
        modifier = Modifier.padding(12.dp),
        color = white,
        fontSize = 14.sp.nonScaledSp,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.subtitle2
    )
}
