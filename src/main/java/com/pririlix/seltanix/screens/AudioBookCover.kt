/*
 * Composable that draws an audiobook's cover in a fixed 144 by 188 dp box, with the image loaded
 * from the string form of the book's cover value.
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
import rennolin.AudioBook

@Composable
fun AudioBookCover(audio: AudioBook) {
    val painter = rememberImagePainter(audio.cover.toString())

    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.height(188.dp).width(144.dp),
        contentScale = ContentScale.FillBounds,
    )

}
