/*
 * Checks the credentials held in shared Compose state when login is submitted, then either reports
 * one error or starts the login. A rejection writes a message into the view model, clears the
 * shared loading flag and raises the error-action flag. Acceptance clears focus, sets loading,
 * stores the credentials in the session manager and calls the view model's login.
 */
package com.pririlix.seltanix.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.LoginRequest
import com.pririlix.seltanix.viewmodel.LoginViewModel
import kotlin.jvm.internal.Ref

internal class LoginSubmitAction(
    private val viewModel: LoginViewModel,
    private val isLoading: Ref.BooleanRef,
    private val focusManager: FocusManager,
    private val sessionManager: SessionManager,
    private val credentialsDelegate: MutableState<Credentials>,
) : Function0<Unit> {
    override fun invoke() {
        when {
            // Branch order decides which message wins: format checks apply only to non-empty
            // fields. For example, an empty email with a password that fails validPassword reports
            // the password message, not the empty-email one.
            credentialsDelegate.value.isBothEmpty() -> {
                viewModel.loginErrorMessage = "Het e-mailadres en wachtwoord zijn leeg."
                isLoading.element = false
            }

            !credentialsDelegate.value.validEmail() && credentialsDelegate.value.isNotEmptyEmail() -> {
                viewModel.loginErrorMessage = "Vul een geldig e-mailadres in."
                isLoading.element = false
            }

            !credentialsDelegate.value.validPassword(credentialsDelegate.value.pwd) && credentialsDelegate.value.isNotEmptyPassword() -> {
                viewModel.loginErrorMessage = "Je wachtwoord moet minimaal zes tekens bevatten."
                isLoading.element = false
            }

            !credentialsDelegate.value.isNotEmptyEmail() -> {
                viewModel.loginErrorMessage = "Het e-mailadres is leeg."
                isLoading.element = false
            }

            !credentialsDelegate.value.isNotEmptyPassword() -> {
                viewModel.loginErrorMessage = "Het wachtwoord is leeg."
                isLoading.element = false
            }

            else -> {
                // Loading is set before login is called, so the check below skips the error flag
                // on this path.
                focusManager.clearFocus()
                isLoading.element = true
                sessionManager.pwd = credentialsDelegate.value.pwd
                sessionManager.email = credentialsDelegate.value.email
                viewModel.login(
                    LoginRequest(
                        credentialsDelegate.value.email,
                        credentialsDelegate.value.pwd
                    )
                )
            }
        }
        // The flag is false only after a rejection branch, so the error action is then set to
        // true.
        if (!isLoading.element) {
            viewModel.loginErrorMessageAction.value = !isLoading.element
        }

    }
}
