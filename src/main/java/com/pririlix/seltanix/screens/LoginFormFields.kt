/*
 * Builds the login form: an email field, a password field with a visibility toggle and clipboard
 * shortcuts, and a submit button that checks the credentials locally before calling
 * LoginViewModel.login. Both fields set loginErrorMessageAction to false on every edit, while the
 * button sets loginErrorMessage and sets loginErrorMessageAction to true when a check fails, so an
 * error stays up only until the next keystroke. The button's spinner and disabled state are read
 * from the view model's isLoginLoading flow. Credentials are copied into SessionManager just
 * before the request is made.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import compose.icons.FeatherIcons
import compose.icons.feathericons.Eye
import compose.icons.feathericons.EyeOff

import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.LoginRequest
import com.pririlix.seltanix.ui.theme.BUTTON_HEIGHT
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.lightGreen
import com.pririlix.seltanix.ui.theme.TEXT_FIELD_HEIGHT
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.LoginViewModel

@Composable
fun loadingLoginButton(
    viewModel: LoginViewModel,
    credentials: Credentials,
    sessionManager: SessionManager,
    focusManager: FocusManager
) {
    // Read again from isLoginLoading on every recomposition; the assignments inside onClick change
    // only this local var, which the click handler checks at its end to decide whether to raise
    // the error flag.
    var loading = viewModel.isLoginLoading.collectAsState().value
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Checks run in a fixed order and the first match wins: both empty, then a malformed
        // non-empty email, then a non-empty password failing validPassword, then a single empty
        // field. For example, a malformed email with an empty password shows the email message,
        // not the empty-password one.
        Button(
            onClick = {
                if(credentials.isBothEmpty()) {
                    viewModel.loginErrorMessage = "Het e-mailadres en wachtwoord zijn leeg."
                    loading = false
                } else if(credentials.validEmail().not() && credentials.isNotEmptyEmail()) {
                    viewModel.loginErrorMessage = "Vul een geldig e-mailadres in."
                    loading = false
                } else if(credentials.validPassword(credentials.pwd).not() && credentials.isNotEmptyPassword()) {
                    viewModel.loginErrorMessage = "Je wachtwoord moet minimaal zes tekens bevatten."
                    loading = false
                } else if(credentials.isNotEmptyEmail().not()) {
                    viewModel.loginErrorMessage = "Het e-mailadres is leeg."
                    loading = false
                } else if(credentials.isNotEmptyPassword().not()) {
                    viewModel.loginErrorMessage = "Het wachtwoord is leeg."
                    loading = false
                } else {
                    // Only this branch leaves loading true, so every failed check ends with
                    // loginErrorMessageAction set to true, and a submitted login never sets it.
                    focusManager.clearFocus()
                    loading = true
                    // Email and password are stored in sessionManager before login is called, so
                    // they are there whatever the request returns.
                    sessionManager.pwd = credentials.pwd
                    sessionManager.email = credentials.email
                    viewModel.login(LoginRequest(credentials.email, credentials.pwd))
                }
                if (!loading) viewModel.loginErrorMessageAction.value = true
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(BUTTON_HEIGHT),
            enabled = !loading,
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = darkGreen
            ),
            content = {
                if (loading) {
                    // The spinner replaces the label while loading is true, and enabled is false
                    // at the same time, so the button takes no clicks then.
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = white
                    )
                } else {
                    Text(text = "Inloggen", color = white, fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
                }
            }
        )
    }
}

/**
 * Single-line email input; any edit sets loginErrorMessageAction to false, and the IME Next action
 * moves focus down to the next focusable element.
 */
@Composable
fun loginEmailField(
    value: String,
    onChange: (String) -> Unit,
    focusManager: FocusManager,
    placeholder: String = "E-mailadres",
    viewModel: LoginViewModel
) {
    // The 1 dp padding after the border keeps the field's content just inside the rounded outline,
    // and the transparent background and indicator colours leave that border as the only frame.
    TextField(
        value = value,
        onValueChange = {
            onChange(it)
            viewModel.loginErrorMessageAction.value = false
                        },
        modifier = Modifier
            .border(1.dp, lightGreen, RoundedCornerShape(8.dp))
            .height(TEXT_FIELD_HEIGHT)
            .fillMaxWidth()
            .padding(1.dp),
        textStyle = TextStyle(fontSize = 16.sp.nonScaledSp),
        singleLine = true,
        placeholder = { Text(text = placeholder, fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2) },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next,
        ),
        keyboardActions = KeyboardActions(
            onNext = { focusManager.moveFocus(FocusDirection.Down) }
        ),
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
    )
}

/**
 * Password input whose visibility flag is remembered at this call site and starts hidden each time
 * it enters composition; Done hides the soft keyboard and then calls submit.
 */
@Composable
fun PasswordField(
    value: String,
    onChange: (String) -> Unit,
    submit: () -> Unit,
    placeholder: String = "Wachtwoord",
    viewModel: LoginViewModel
) {
    var passwordVisible by remember {
        mutableStateOf(false)
    }
    val keyboardController = LocalSoftwareKeyboardController.current
    val clipboardManager: ClipboardManager = LocalClipboardManager.current
    TextField(
        value = value,
        onValueChange = {
            onChange(it)
            viewModel.loginErrorMessageAction.value = false
        },
        modifier = Modifier
            .border(1.dp, lightGreen, RoundedCornerShape(8.dp))
            .height(TEXT_FIELD_HEIGHT)
            .fillMaxWidth()
            .padding(1.dp)
            .onKeyEvent() {
                // Shortcuts fire on key up with Ctrl held; Ctrl+C copies the entire current value,
                // not a selection, and returning true consumes the event so the text field does
                // not handle it as well.
                if (it.type == KeyEventType.KeyUp && it.key == Key.C && it.isCtrlPressed) {
                    clipboardManager.setText(AnnotatedString(value))
                    true
                } else if (it.type == KeyEventType.KeyUp && it.key == Key.V && it.isCtrlPressed) {
                    // Ctrl+V replaces the whole value with the clipboard text instead of inserting
                    // at the cursor, and it calls onChange directly, so loginErrorMessageAction is
                    // not reset here; null clipboard text leaves the value unchanged but still
                    // consumes the key.
                    val text = clipboardManager.getText()
                    if(text != null) {
                        onChange(text.text)
                    }
                    true
                } else {
                    // Any other key returns false and reaches the text field normally.
                    false
                }
            },
        textStyle = TextStyle(fontSize = 16.sp.nonScaledSp),
        singleLine = true,
        placeholder = { Text(text = placeholder, fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2) },
        trailingIcon = {
            IconButton(onClick = {
                passwordVisible = !passwordVisible
            }) {
                // The open eye shows while the password is visible and the crossed eye while it is
                // masked; each tap flips passwordVisible, which also switches visualTransformation
                // below.
                Icon(
                    imageVector = if (passwordVisible)
                        FeatherIcons.Eye
                    else FeatherIcons.EyeOff,
                    contentDescription = "",
                    tint = MaterialTheme.colors.primary
                )
            }
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(onDone = remember(keyboardController, submit) {
            {
                // The remember keys rebuild this lambda only when the keyboard controller or
                // submit changes; the keyboard is hidden before submit runs.
                keyboardController?.hide()
                submit()
            }
        }),
        visualTransformation = if (passwordVisible) VisualTransformation.None
        else PasswordVisualTransformation(),
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
    )
}
