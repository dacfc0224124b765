/*
 * Renders the e-mail newsletter settings as three switch rows: service, content and promo.
 * SettingViewModel backs all three. The screen fetches the settings on entry and whenever the
 * authorization changes, then copies the collected response into three local Boolean states.
 * Toggling a row updates its own state and sends all three flags through
 * getNewsletterSubscriptions to putEmailSettings. A save result that carries data triggers a fresh
 * fetch, and that response overwrites the local states. While offline, a retry panel replaces the
 * list, and one shared loading flag swaps every switch for a spinner.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.setting_screen_content_mail
import seltanix.shared.generated.resources.setting_screen_content_mail_title
import seltanix.shared.generated.resources.setting_screen_promo_mail
import seltanix.shared.generated.resources.setting_screen_promo_mail_title
import seltanix.shared.generated.resources.setting_screen_service_mail
import seltanix.shared.generated.resources.setting_screen_service_mail_title

import com.pririlix.seltanix.isConnected
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.network.model.EmailBody
import com.pririlix.seltanix.network.model.EmailSettingsRequest
import com.pririlix.seltanix.screens.components.CircularProgressIndicator
import com.pririlix.seltanix.screens.components.OfflineRetryPanel
import com.pririlix.seltanix.screens.components.switch
import com.pririlix.seltanix.ui.theme.BORDER_PADDING
import com.pririlix.seltanix.ui.theme.grey1
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.MINI_PLAYER
import com.pririlix.seltanix.ui.theme.SMALL_PADDING
import com.pririlix.seltanix.ui.theme.X_SMALL_PADDING
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.SettingViewModel
import com.pririlix.seltanix.viewmodel.SharedViewModel

import kotlinx.coroutines.flow.filterNotNull

import org.jetbrains.compose.resources.stringResource

/**
 * The session supplies the authorization value, viewModel is used only for the mini player flag,
 * and settingViewModel handles fetching, saving and the loading state. Both effects below share
 * the same key but run as separate coroutines.
 */
@Composable
fun emailSettingsContent(sessionManager: SessionManager, viewModel: SharedViewModel, settingViewModel : SettingViewModel) {

   // Keyed on the authorization value, so the settings are fetched again whenever it changes.
   LaunchedEffect(sessionManager.authorization) {
       // Nothing is returned from this call. The screen reads settings only through
       // settingsObserver further down.
       settingViewModel.emailSettings(EmailSettingsRequest(sessionManager.authorization))

   }

   // Reload the settings whenever a save returns data
   LaunchedEffect(sessionManager.authorization) {
       // Null emissions are dropped before collecting, and a response whose data is null does not
       // trigger a reload.
       settingViewModel.putSettingsObserver.filterNotNull()
           .collect {
               // collect suspends this effect for as long as the flow emits, until the key changes
               // or the screen leaves composition. As a result, each save result while the screen
               // is shown can trigger one refetch.
               if (it.data != null)
                   // Full cycle: a toggle calls putEmailSettings. A save result with data then
                   // lands here and starts a refetch. The new settingsObserver value finally
                   // resets the three switch states in the effect below.
                   settingViewModel.emailSettings(EmailSettingsRequest(sessionManager.authorization))
           }
   }

   // Reading state.value gives null until a response has been collected. Null makes every switch
   // start off.
   val state = settingViewModel.settingsObserver.collectAsState()


   // Entries 0, 1 and 2 of the response map to service, content and promo in that order; a missing
   // entry or a null optIn counts as not subscribed.
   var isCheckedService by remember { mutableStateOf(state.value?.data?.getOrNull(0)?.optIn?:false) }
   // remember keeps only the value from the first composition. Later responses reach these
   // variables only through the LaunchedEffect below.
   var isCheckedContent by remember { mutableStateOf(state.value?.data?.getOrNull(1)?.optIn?:false) }
   var isCheckedPromo by remember { mutableStateOf(state.value?.data?.getOrNull(2)?.optIn?:false) }


   // Keyed on the collected value, so each new response overwrites any local toggles with what the
   // server returned.
   LaunchedEffect(state.value) {
       // Example: data holding two entries with optIn true and null gives service true and content
       // false. Promo is also false, because getOrNull(2) returns null for the missing third
       // entry.
       isCheckedService = state.value?.data?.getOrNull(0)?.optIn ?: false
       isCheckedContent = state.value?.data?.getOrNull(1)?.optIn ?: false
       isCheckedPromo = state.value?.data?.getOrNull(2)?.optIn ?: false
   }

   // The bottom padding grows by MINI_PLAYER while the player is shown, so the last row can still
   // scroll above it.
   val bottomPadding: Dp = if (viewModel.showPlayer.value) 40.dp + MINI_PLAYER else 40.dp

    // The Box fills the screen, so either the offline panel or the list takes up the whole area.
    Box(modifier = Modifier.fillMaxSize()){
        // Which branch shows is decided each time this composable runs. Toggles made before going
        // offline are not resent by the retry action.
        if(!isConnected()){
            OfflineRetryPanel{
                // The retry action shown while offline refetches the settings rather than sending
                // any pending change.
                settingViewModel.emailSettings(EmailSettingsRequest(sessionManager.authorization))
            }
        } else {

            // The list always holds exactly three items. Its bottom padding comes from
            // bottomPadding above.
            LazyColumn(modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(bottom = bottomPadding)
            ) {

                item {
                    // Each row's callback assigns only its own flag but sends all three current
                    // flags. Example: with service on, content off and promo on, turning content
                    // on sends NewsletterSubscription1, 2 and 3.
                    newsletterItem(
                        OptionsData(
                            stringResource(Res.string.setting_screen_service_mail_title),
                            stringResource(Res.string.setting_screen_service_mail)
                        ), isCheckedService, { newValue ->
                            isCheckedService = newValue
                            // The state was assigned just above, so the request built here already
                            // carries the new value; building it before the assignment would send
                            // the old value for this row.
                            settingViewModel.putEmailSettings(
                                EmailSettingsRequest(
                                    sessionManager.authorization,
                                    getNewsletterSubscriptions(
                                        isCheckedService,
                                        isCheckedContent,
                                        isCheckedPromo
                                    )
                                )
                            )
                        }
                    , settingViewModel)
                }
                item {
                    newsletterItem(
                        OptionsData(
                            stringResource(Res.string.setting_screen_content_mail_title),
                            stringResource(Res.string.setting_screen_content_mail)
                        ), isCheckedContent, { newValue ->
                            isCheckedContent = newValue
                            // Same order as in the service row: the state is assigned first, so
                            // this request carries the new content value.
                            settingViewModel.putEmailSettings(
                                EmailSettingsRequest(
                                    sessionManager.authorization,
                                    getNewsletterSubscriptions(
                                        isCheckedService,
                                        isCheckedContent,
                                        isCheckedPromo
                                    )
                                )
                            )

                        }
                    , settingViewModel)
                }
                item {
                    newsletterItem(
                        OptionsData(
                            stringResource(Res.string.setting_screen_promo_mail_title),
                            stringResource(Res.string.setting_screen_promo_mail)
                        ), isCheckedPromo, { newValue ->
                            isCheckedPromo = newValue
                            // Same order again, so the request carries the new promo value
                            // together with the other two flags as they stand.
                            settingViewModel.putEmailSettings(
                                EmailSettingsRequest(
                                    sessionManager.authorization,
                                    getNewsletterSubscriptions(
                                        isCheckedService,
                                        isCheckedContent,
                                        isCheckedPromo
                                    )
                                )
                            )

                        }
                    , settingViewModel)
                }
            }

        }
    }
}

/**
 * Entries are always added in service, content, promo order. For example, true, false, true gives
 * ["NewsletterSubscription1", "NewsletterSubscription3"].
 */
fun getNewsletterSubscriptions(isCheckedService: Boolean, isCheckedContent: Boolean, isCheckedPromo: Boolean): EmailBody {
    // A fresh list is built on each call, so the EmailBody returned never shares a list with an
    // earlier request.
    val enums: MutableList<String> = mutableListOf()
    if (isCheckedService) enums.add("NewsletterSubscription1")
    if (isCheckedContent) enums.add("NewsletterSubscription2")
    if (isCheckedPromo) enums.add("NewsletterSubscription3")
    // An empty entry stands for "no subscriptions"
    if (enums.isEmpty()) enums.add("")
    // The list passed here is never empty. With all three flags false it holds one empty string.
    return EmailBody(enums)
}

/**
 * A newsletter row holds no state of its own. The checked value and the change callback come from
 * the caller, and only the loading flag is read here.
 */
@Composable
internal fun newsletterItem(data: OptionsData, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit, settingViewModel: SettingViewModel) {
    // One loading flag is shared by all three rows, so while it is set every row shows a spinner
    // in place of its switch and none of them can be toggled.
    val isLoading = settingViewModel.isEmailLoading.collectAsState().value
    Row(
        modifier = Modifier.fillMaxWidth().padding(BORDER_PADDING),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(3f, false) is the only weight in this Row, so the switch is measured
                // first. The text column then takes at most the width that remains, and long text
                // wraps instead of pushing the control off screen.
                Column(
                    modifier = Modifier.weight(3f, false).padding(start = 12.dp, end = 24.dp)
                ) {
                    Text(
                        data.title,
                        color = grey9,
                        style = MaterialTheme.typography.body2,
                        fontSize = 16.sp.nonScaledSp
                    )
                    // SMALL_PADDING separates the title from its subtitle.
                    Spacer(Modifier.height(SMALL_PADDING))
                    Text(
                        data.subTitle,
                        color = grey5,
                        style = MaterialTheme.typography.subtitle2,
                        fontSize = 14.sp.nonScaledSp
                    )
                }
                // The control is chosen by matching the title text against the three resource
                // strings, so a title matching none of them gets no switch or spinner at all.
                when (data.title) {
                    // stringResource is composable, so each branch value is resolved during
                    // composition. All three branches are the same, so the match only decides
                    // whether a control appears at all.
                    stringResource(Res.string.setting_screen_service_mail_title) -> {
                        if(isLoading) CircularProgressIndicator() else switch(isChecked, onCheckedChange)
                    }

                    stringResource(Res.string.setting_screen_content_mail_title) -> {
                        if(isLoading) CircularProgressIndicator() else switch(isChecked, onCheckedChange)
                    }

                    stringResource(Res.string.setting_screen_promo_mail_title) -> {
                        if(isLoading) CircularProgressIndicator() else switch(isChecked, onCheckedChange)
                    }

                }
            }
            // X_SMALL_PADDING plus the divider's SMALL_PADDING top padding set the gap between the
            // text and the line.
            Spacer(Modifier.height(X_SMALL_PADDING))
            // The 8.dp start indent shortens the 1.dp line on its leading side.
            Divider(
                modifier = Modifier.padding(top = SMALL_PADDING),
                color = grey1,
                thickness = 1.dp,
                startIndent = 8.dp
            )

        }
    }
}
