/*
 * Fetches and saves the member's email settings through the repository, each call in a new
 * coroutine scope on mainDispatcher. The read result and the save result are published on separate
 * flows.
 */
package com.pririlix.seltanix.viewmodel

import com.pririlix.seltanix.network.Response
import com.pririlix.seltanix.network.api.SeltaNixRepository
import com.pririlix.seltanix.network.model.EmailSettingsRequest
import com.pririlix.seltanix.network.model.EmailSettingsResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SettingViewModel(
    private val seltaNixRepository: SeltaNixRepository,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    private val _settings = MutableStateFlow<Response<List<EmailSettingsResponse>>?>(null)
    val settingsObserver: StateFlow<Response<List<EmailSettingsResponse>>?> = _settings

    /**
     * Holds the answer to the last save apart from settingsObserver, so a save does not replace
     * the settings last read.
     */
    private val _putSettings = MutableStateFlow<Response<List<EmailSettingsResponse>>?>(null)
    val putSettingsObserver: StateFlow<Response<List<EmailSettingsResponse>>?> = _putSettings

    /**
     * Shared by both calls: it is set true before each request starts and false when that
     * request's answer is stored. With two requests running, the first to finish clears it.
     */
    private val _isEmailLoading = MutableStateFlow(false)
    val isEmailLoading: StateFlow<Boolean> = _isEmailLoading

    fun emailSettings(request: EmailSettingsRequest) {
        _isEmailLoading.value = true
        CoroutineScope(mainDispatcher).launch {
            _settings.value = seltaNixRepository.getEmailSettings(request)
            _isEmailLoading.value = false
        }
    }

    fun putEmailSettings(request: EmailSettingsRequest) {
        _isEmailLoading.value = true
        CoroutineScope(mainDispatcher).launch {
            _putSettings.value = seltaNixRepository.putEmailSettings(request)
            _isEmailLoading.value = false
        }
    }
}
