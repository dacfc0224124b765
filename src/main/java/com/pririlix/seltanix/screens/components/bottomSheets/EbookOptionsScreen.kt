/*
 * Shows a three-option menu inside a bottom sheet for the e-book currently held in the shared view
 * model, and every option reads that book's fields at the moment it is tapped. The first option
 * hides the sheet and opens the reader on the parent navigator. The second hides the sheet and
 * opens the detail screen through the view model's own navigator. The third only raises a local
 * flag that makes a delete-confirmation dialog appear, and the sheet closes when that dialog is
 * dismissed.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator

import com.pririlix.seltanix.getPlatformName
import com.pririlix.seltanix.database.DatabaseRepository
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.screens.BookDetailScreen
import com.pririlix.seltanix.screens.EpubReaderScreen
import com.pririlix.seltanix.ui.theme.grey1
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.SharedViewModel

import compose.icons.FeatherIcons
import compose.icons.feathericons.Book
import compose.icons.feathericons.BookOpen
import compose.icons.feathericons.Trash

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Gets its collaborators from Koin inside Content, so it needs no constructor arguments and can be
 * pushed onto the bottom-sheet navigator as a plain instance.
 */
class EbookOptionsScreen : Screen, KoinComponent {
    @Composable
    override fun Content() {
        // The selected book comes from this view model, not from this screen, so it must be set
        // before the sheet opens or every field below will be null.
        val model = get<SharedViewModel>()
        val repository = get<DatabaseRepository>()
        val manager = get<SessionManager>()
        // Remembered so the dialog's visibility survives recomposition; it starts false, so the
        // dialog appears only after the delete row is tapped.
        val showDialog = remember { mutableStateOf(false) }
        val bottomSheetNavigator = LocalBottomSheetNavigator.current
        val navigator = LocalNavigator.currentOrThrow
        if (showDialog.value) {
            // A null book or id still yields a string here, because a nullable toString gives
            // "null". The dismiss callback clears the flag first and then closes the whole sheet,
            // so closing the dialog also closes the menu.
            ConfirmDeleteEpubDialog(model, model.eBook?.id.toString(), { showDialog.value = false
                bottomSheetNavigator.hide()
            }, showDialog.value)
        }
        // Adds extra bottom space only when the platform name equals "iOS", for example 16dp there
        // and 0dp on every other platform.
        var iPadding = 0.dp
        if (getPlatformName() == "iOS") {
            iPadding = 16.dp
        }
        Column(modifier = Modifier.background(white).padding(bottom = iPadding))  {
            // The sheet is hidden before the push, and the reader is pushed onto the parent
            // navigator, not onto the sheet's own navigator; if there is no parent, the sheet
            // still closes but nothing opens.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = true, onClick = {
                        bottomSheetNavigator.hide()
                        navigator.parent?.push(
                            EpubReaderScreen(
                                model.eBook?.title,
                                model.eBook?.id,
                                model.eBook?.fileReference,
                                model.eBook?.slug
                            )
                        )
                    })
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Display an open book icon
                Icon(
                    imageVector = FeatherIcons.BookOpen,
                    contentDescription = "Book",
                    modifier = Modifier.size(24.dp),
                    tint = grey9
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),

                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weight with fill false lets the label take at most the remaining width
                    // without being stretched to fill it.
                    Row (
                        modifier = Modifier
                            .weight(3f, fill = false)
                            .padding(start = 16.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "Verder lezen",
                            style = TextStyle(color = grey9, fontSize = 16.sp)
                        )
                    }
                }
            }
            // The start indent and the end padding are both 16dp, so the line lines up with the
            // rows' inner padding rather than running edge to edge.
            Divider(
                modifier = Modifier
                    .padding(top = 4.dp, end = 16.dp),
                color = grey1, thickness = 1.dp,
                startIndent = 16.dp
            )

            // Navigation goes through the view model's navigator; if that is null, the tap only
            // hides the sheet. The false flag is passed straight to the detail screen.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = true, onClick = {
                        bottomSheetNavigator.hide()
                        model.nav?.push(
                            BookDetailScreen(
                                model.eBook?.title,
                                model.eBook?.slug,
                                false
                            )
                        )
                    })
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Display a book icon
                Icon(
                    imageVector = FeatherIcons.Book,
                    contentDescription = "Book",
                    modifier = Modifier.size(24.dp),
                    tint = grey9
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),

                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier
                            .weight(3f, fill = false)
                            .padding(start = 16.dp)
                    ) {
                        Text(
                            text = "Boek details",
                            style = TextStyle(color = grey9, fontSize = 16.sp)
                        )
                    }
                }
            }

            // Same indent and padding as the first divider, so both separators line up.
            Divider(
                modifier = Modifier
                    .padding(top = 4.dp, end = 16.dp), color = grey1, thickness = 1.dp, startIndent = 16.dp
            )

            // The 8dp bottom padding comes before clickable, so that gap lies outside the touch
            // area, while the 16dp padding after clickable sits inside it and enlarges the target.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        bottom = 8.dp
                    )
                    .clickable(enabled = true, onClick = {


                        showDialog.value = true

                    })
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Display a trash icon
                Icon(
                    imageVector = FeatherIcons.Trash,
                    contentDescription = "delete",
                    modifier = Modifier.size(24.dp),
                    tint = grey9
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),

                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier
                            .weight(3f, fill = false)
                            .padding(start = 16.dp)
                    ) {
                        // The labels are hardcoded Dutch strings, the same as the other two rows,
                        // so a change to the wording must be made in each row.
                        Text(
                            text = "Verwijderen",
                            style = TextStyle(color = grey9, fontSize = 16.sp)
                        )
                    }
                }
            }
        }
    }
}
