/*
 * Renders the audiobook player for one book id and drives the player held in SharedViewModel. On
 * entry it marks the player as shown and, if another book is loaded, fetches this book's chapters
 * and starts playback at the stored position. The layout then reads viewModel.playerState on each
 * recomposition for the current chapter, time and playing state, and its buttons call straight
 * into the player. Playback speed cycles through a fixed list and is written to SessionManager as
 * well as to the player.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.pririlix.seltanix.audioplayer.PlayerStates
import com.pririlix.seltanix.formatTime
import com.pririlix.seltanix.multiplatformsettings.SessionManager
import com.pririlix.seltanix.screens.components.bottomSheets.ChapterListScreen
import com.pririlix.seltanix.ui.theme.darkGreen
import com.pririlix.seltanix.ui.theme.grey5
import com.pririlix.seltanix.ui.theme.grey9
import com.pririlix.seltanix.ui.theme.white
import com.pririlix.seltanix.utils.nonScaledSp
import com.pririlix.seltanix.viewmodel.SharedViewModel
import com.seiko.imageloader.rememberImagePainter
import compose.icons.FeatherIcons
import compose.icons.feathericons.List
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import seltanix.shared.generated.resources.Res
import seltanix.shared.generated.resources.next
import seltanix.shared.generated.resources.pause
import seltanix.shared.generated.resources.play
import seltanix.shared.generated.resources.player_state_message_idle
import seltanix.shared.generated.resources.player_state_title_idle
import seltanix.shared.generated.resources.prev
import seltanix.shared.generated.resources.restart

/**
 * The audiobook player, shown in the bottom sheet. A book other than the loaded one is read from
 * the database and starts at its stored chapter and second (chapter 1 for a new book).
 */
class MusicPlayerScreen(private val bookId: String) : Screen, KoinComponent {
    @Composable
    override fun Content() {
        val viewModel: SharedViewModel = get()
        val sessionManager: SessionManager = get()
        val bottomSheetNavigator = LocalBottomSheetNavigator.current
        val book by viewModel._bookChapters.collectAsState()
        // Keyed on bookId, so it runs when the screen enters composition and again only if the id
        // changes; opening the screen for the book already loaded only sets showPlayer and leaves
        // playback alone.
        LaunchedEffect(bookId) {
            viewModel.showPlayer.value = true
            if (viewModel._bookChapters.value?.bookId != bookId) {
                viewModel.getAudioBookChapters(bookId)
                // Stored positions are read right after the fetch call. chapterPosition counts
                // from 1 while play takes an item index, so stored chapter 3 at 95000 starts item
                // 2 at 95000; with no record, item 0 starts at 0.
                val stored = viewModel._bookChapters.value
                viewModel.player.value?.play(((stored?.chapterPosition ?: 1L) - 1).toInt(), stored?.durationPosition ?: 0L)
            }
        }
        val state = viewModel.playerState
        // getOrNull keeps an out-of-range index or a null chapter list from throwing; chapter is
        // then null.
        val chapter = viewModel.chapterListPlayer?.getOrNull(state.currentItemIndex)
        Column(
            modifier = Modifier.background(white).fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A null or empty chapter list shows the idle title and message and returns from the
            // Column lambda, so no cover, slider or controls are composed.
            if (book?.chapters.isNullOrEmpty()) {
                Text(stringResource(Res.string.player_state_title_idle), color = grey9, style = MaterialTheme.typography.body2)
                Text(stringResource(Res.string.player_state_message_idle), color = grey5, textAlign = TextAlign.Center, style = MaterialTheme.typography.subtitle2)
                return@Column
            }
            Image(
                painter = rememberImagePainter(book?.cover.toString()),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = Modifier.width(160.dp).height(220.dp).clip(RoundedCornerShape(8.dp))
            )
            Text(book?.title.toString(), color = grey9, fontSize = 18.sp.nonScaledSp, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.body2)
            Text(book?.author.orEmpty(), color = grey5, fontSize = 14.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
            Text(chapter?.chapter.toString(), color = darkGreen, fontSize = 16.sp.nonScaledSp, style = MaterialTheme.typography.subtitle2)
            // Chapter duration is taken as seconds, matching currentTime divided by 1000 below,
            // and kept at 1 or more so the slider range never collapses: a missing duration gives
            // 0..1.
            val duration = (chapter?.duration ?: 0.0).toFloat().coerceAtLeast(1f)
            // While the user drags, seeking holds the thumb position and overrides the playback
            // time so the thumb does not jump back; on release the player seeks once, in
            // milliseconds (90.5 becomes 90500), and seeking is cleared to null.
            val seeking = remember { mutableStateOf<Float?>(null) }
            Slider(
                value = (seeking.value ?: (state.currentTime / 1000f)).coerceIn(0f, duration),
                onValueChange = { seeking.value = it },
                onValueChangeFinished = {
                    seeking.value?.let { viewModel.player.value?.seekTo((it * 1000).toLong()) }
                    seeking.value = null
                },
                valueRange = 0f..duration,
                colors = SliderDefaults.colors(thumbColor = darkGreen, activeTrackColor = darkGreen)
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Elapsed time is truncated to whole seconds before formatting, so 61999 ms shows
                // as 61 seconds; the right label is the chapter duration, which is at least 1.
                Text(formatTime((state.currentTime / 1000).toInt()), color = grey5, fontSize = 13.sp.nonScaledSp)
                Text(formatTime(duration.toInt()), color = grey5, fontSize = 13.sp.nonScaledSp)
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                PlayerIcon(painterResource(Res.drawable.restart), "Opnieuw") { viewModel.player.value?.seekTo(0) }
                PlayerIcon(painterResource(Res.drawable.prev), "Vorige") { viewModel.player.value?.prev() }
                // Buffering shows a spinner in place of the main button, playing shows pause, and
                // every other state shows play, which calls resume rather than play.
                when (state.playerStates) {
                    PlayerStates.STATE_BUFFERING -> CircularProgressIndicator(modifier = Modifier.size(48.dp), color = darkGreen)
                    PlayerStates.STATE_PLAYING -> PlayerIcon(painterResource(Res.drawable.pause), "Pauzeren", 56) { viewModel.player.value?.pause() }
                    else -> PlayerIcon(painterResource(Res.drawable.play), "Afspelen", 56) { viewModel.player.value?.resume() }
                }
                PlayerIcon(painterResource(Res.drawable.next), "Volgende") { viewModel.player.value?.next() }
                // The chapter list is pushed onto the bottom sheet navigator, on top of this
                // screen.
                IconButton(onClick = { bottomSheetNavigator.push(ChapterListScreen()) }) {
                    Icon(FeatherIcons.List, contentDescription = "Hoofdstukken", tint = darkGreen)
                }
            }
            // The next speed is the one after the current in this list, wrapping at the end: 2f
            // goes to 0.75f. A stored speed not in the list gives indexOf -1, so the next tap also
            // lands on 0.75f.
            val speeds = listOf(0.75f, 1f, 1.25f, 1.5f, 2f)
            // Seeded from sessionManager only when first composed; each tap then updates this
            // state, the stored speed and its label, and the live player.
            val speed = remember { mutableStateOf(sessionManager.playerSpeed) }
            TextButton(onClick = {
                speed.value = speeds[(speeds.indexOf(speed.value) + 1) % speeds.size]
                sessionManager.setPlayerSpeed(speed.value)
                sessionManager.playerSpeedText = "${speed.value}x"
                viewModel.player.value?.setPlaybackSpeed(speed.value)
            }) {
                Text("Snelheid ${speed.value}x", color = darkGreen, style = MaterialTheme.typography.subtitle2)
            }
        }
    }

    /**
     * size sets both the button and the icon in dp: 36 for the side controls, 56 for play and
     * pause.
     */
    @Composable
    private fun PlayerIcon(painter: androidx.compose.ui.graphics.painter.Painter, label: String, size: Int = 36, onClick: () -> Unit) {
        IconButton(onClick = onClick, modifier = Modifier.size(size.dp)) {
            Icon(painter, contentDescription = label, tint = darkGreen, modifier = Modifier.size(size.dp))
        }
    }
}
