/*
 * Shows an e-book's cover as a fixed 144 by 188 dp image drawn with a remembered image loader
 * painter.
 */
package com.pririlix.seltanix.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.seiko.imageloader.rememberImagePainter

import rennolin.EBook

@Composable
fun EpubCover(epub: EBook) {
    // The cover is turned into a string for the painter to load.
    val pullRemainingPainter = rememberImagePainter(epub.cover.toString())
    // FillBounds stretches the picture to fill the box, ignoring its aspect ratio.
    Image(contentScale = ContentScale.FillBounds,
        painter = pullRemainingPainter,
        contentDescription = null,
        modifier = Modifier
            .height(188.dp)
            .width(144.dp)
    )
}
