/*
 * Shows the settings list as full-width rows that each open another destination when tapped. The
 * email row pushes EmailSettingsScreen onto the current navigator, and the notifications row calls
 * showNotificationSettings without navigating. settingsItem lays out each row with a title, a
 * chevron and a divider.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.pririlix.seltanix.showNotificationSettings
import com.pririlix.seltanix.ui.theme.BORDER_PADDING
import com.pririlix.seltanix.ui.theme.grey1
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import compose.icons.FeatherIcons
import compose.icons.feathericons.ChevronRight
import org.jetbrains.compose.resources.stringResource
import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.email_setting_screen_title

class SettingsScreen : Screen {

    @Composable
    override fun Content() {
        // currentOrThrow fails if no Navigator surrounds this screen, so it must be shown inside
        // one.
        val navigator = LocalNavigator.currentOrThrow
        Column(modifier = Modifier.fillMaxSize().background(white)) {
            settingsItem(stringResource(Res.string.email_setting_screen_title)) { navigator.push(EmailSettingsScreen()) }
            settingsItem("Notificaties") { showNotificationSettings() }
        }
    }
}

@Composable
private fun settingsItem(title: String, onClick: () -> Unit) {
    // The clickable sits on the outer Column, so the whole row, including its padding and divider,
    // reacts to a tap.
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(BORDER_PADDING).padding(start = 12.dp, top = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, color = grey9, style = MaterialTheme.typography.body2, fontSize = 16.sp.nonScaledSp)
            Icon(FeatherIcons.ChevronRight, contentDescription = null, tint = grey9)
        }
        // The 8 dp startIndent keeps the divider off the left edge; one is drawn under every row,
        // the last included.
        Divider(color = grey1, thickness = 1.dp, startIndent = 8.dp)
    }
}
