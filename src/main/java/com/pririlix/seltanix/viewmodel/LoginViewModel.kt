/*
 * Sends login and password-reset requests and turns the login result into session state or a Dutch
 * error message. login() sets the loading flag and publishes the repository result in the login
 * flow from a new coroutine on the main dispatcher. handleLoginResponse then either stores the
 * session fields and replaces the back stack with TabsScreen, or sets the error flag and message.
 * On both paths it clears loading and resets the flow to null. forgotPassword only publishes its
 * result.
 */
package com.pririlix.seltanix.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import cafe.adriel.voyager.navigator.Navigator

import com.pririlix.seltanix.isConnected
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.network.model.ForgotPasswordRequest
import com.pririlix.seltanix.network.model.LoginRequest
import com.pririlix.seltanix.network.model.LoginResponse
import com.pririlix.seltanix.screens.TabsScreen

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LoginViewModel(
    private val seltaNixRepository: SeltaNixRepository,
    private val sessionManager: SessionManager,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    /**
     * Keeps the last login result until handleLoginResponse sets it back to null, so a collector
     * that starts again sees null rather than a response already handled.
     */
    val login = MutableStateFlow<Response<LoginResponse>?>(null)
    val loginObserver: StateFlow<Response<LoginResponse>?> = login

    private val _forgotPassword = MutableStateFlow<Response<String>?>(null)
    val forgotPasswordObserver: StateFlow<Response<String>?> = _forgotPassword

    val _isLoginLoading = MutableStateFlow(false)
    val isLoginLoading: StateFlow<Boolean>
        get() = _isLoginLoading

    var loginErrorMessageAction: MutableState<Boolean> = mutableStateOf(false)
    var loginErrorMessage: String = ""
    var forgotErrorMessage: String = "E-mail verzonden"

    fun login(loginRequest: LoginRequest) {
        // Nothing in this method clears the flag; it stays true until handleLoginResponse runs.
        _isLoginLoading.value = true
        CoroutineScope(mainDispatcher).launch {
            login.value = seltaNixRepository.postLogin(loginRequest)
        }
    }

    fun forgotPassword(forgotPasswordRequest: ForgotPasswordRequest) {
        CoroutineScope(mainDispatcher).launch {
            _forgotPassword.value = seltaNixRepository.postForgotPassword(forgotPasswordRequest)
        }
    }

    fun handleLoginResponse(response: Response<LoginResponse>, navigator: Navigator) {
        // Non-null data counts as success whatever apiError holds; only null data leads to the
        // error path.
        response.data?.let {
            clearError()
            sessionManager.loggedIn = true
            sessionManager.authorization = it.authorization
            sessionManager.token = it.token
            navigator.replaceAll(TabsScreen())
        } ?: run {
            handleLoginError(response)
        }
        // Runs after both the success and the error branch, so loading ends either way.
        _isLoginLoading.value = false
        login.value = null
    }

    private fun clearError() {
        loginErrorMessageAction.value = false
    }

    private fun handleLoginError(response: Response<LoginResponse>) {
        loginErrorMessageAction.value = true

        // Offline is checked first, so it wins over any API code; only the first apiError entry is
        // read, and a null or empty list gives the generic text.
        loginErrorMessage = when {
            !isConnected() -> "Je bent offline, maak verbinding met internet om alle Seltanix-functies te gebruiken."
            response.apiError?.getOrNull(0)?.code == "InvalidCredentials" || response.apiError?.getOrNull(0)?.code == "MOBILE_USER_INVALID_CREDENTIALS" -> "Het e-mailadres of wachtwoord is onjuist."
            response.apiError?.getOrNull(0)?.code == "MOBILE_USER_MAX_DEVICE_LIMIT" -> "Het maximale aantal apparaten is bereikt"
            else -> "Er is iets fout gegaan. Probeer het (later vandaag) opnieuw."
        }
    }
}
