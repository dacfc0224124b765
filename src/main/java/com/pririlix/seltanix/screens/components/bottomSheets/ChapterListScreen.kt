/*
 * Shows a bottom-sheet list of audio chapters from the shared view model and highlights the
 * chapter that is playing. Content reads the chapter list and the player's current item index, and
 * draws one AudioItem per chapter. Tapping a row starts playback at that list position from offset
 * zero and then closes the sheet. An effect keyed on the current index scrolls the list so that
 * the playing chapter comes into view.
 */
package com.pririlix.seltanix.screens.components.bottomSheets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.pririlix.seltanix.formatTime
import com.pririlix.seltanix.network.model.Chapters
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey1
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.viewmodel.SharedViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ChapterListScreen : Screen, KoinComponent {
    @Composable
    override fun Content() {
        // The view model is resolved through Koin on each composition, and the list and player
        // state below are read from it.
        val model: SharedViewModel = get()
        val state = rememberLazyListState()

        LazyColumn(modifier = Modifier
            .background(white),
            state=state) {
            // A null chapter list shows nothing. The tap handler ignores the order it receives and
            // plays by list index at position 0L. If the player value is null, the tap starts
            // nothing, but AudioItem still closes the sheet.
            itemsIndexed(model.chapterListPlayer ?: emptyList()) { index, audio ->
                AudioItem(audio, index == model.playerState.currentItemIndex) { chapterOrder ->
                    model.player.value?.play(index, 0L)
                }
            }
        }
        // Scroll to the current chapter only when it is not already visible
        LaunchedEffect(model.playerState.currentItemIndex) {
            // An index of -1 skips scrolling. For example, with rows 0–7 visible, an index of 12
            // animates to row 12 and an index of 5 does nothing. The effect runs again only when
            // the index changes.
            if (model.playerState.currentItemIndex != -1 && !state.layoutInfo.visibleItemsInfo.map { it.index }.contains(model.playerState.currentItemIndex)) state.animateScrollToItem(model.playerState.currentItemIndex)
        }
    }
    @Composable
    fun AudioItem(audio: Chapters, isPlaying: Boolean, onClick: (Int)-> Unit) {
        val navigator = LocalBottomSheetNavigator.current
        // The playing row gets a 20% dark green tint, and other rows get half-transparent white.
        val backgroundColor = if (isPlaying) darkGreen.copy(alpha = 0.2f) else white.copy(alpha = 0.5f)
        // A chapter with a null order ignores taps entirely and neither plays nor closes the
        // sheet.
        Column(
            modifier = Modifier.clickable  { audio.order?.let { onClick(it); navigator.pop() } }
        ) {
            Row(
                modifier = Modifier
                    .background(backgroundColor, shape = RoundedCornerShape(5.dp))
                    .padding(3.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                // Weight 1f gives the title all the width the duration leaves, which keeps the
                // duration at the row's end.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    Text(
                        text = audio.chapter.toString(),
                        modifier = Modifier.padding(16.dp),
                        color = grey9,
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.subtitle2
                    )
                }
                // The duration is truncated to Int before formatting, and a null duration shows
                // empty text.
                Text(
                    text = audio.duration?.let { formatTime(it.toInt()) }.orEmpty(),
                    modifier = Modifier.padding(10.dp),
                    color = grey9,
                    fontSize = 16.sp,
                    style = MaterialTheme.typography.subtitle2
                )
            }
            // The divider is inset 16dp on both sides, so it lines up with the title padding.
            Divider(
                modifier = Modifier.padding(end = 16.dp),
                color = grey1,
                thickness = 1.dp,
                startIndent = 16.dp
            )
        }
    }
}
