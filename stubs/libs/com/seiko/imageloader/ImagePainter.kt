// A small replacement for image-loader (com.seiko.imageloader), which no registry serves here: fetches the
// image off the main thread, decodes it with BitmapFactory and paints it; an empty painter until then or on failure.
package com.seiko.imageloader

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

private object EmptyPainter : Painter() {
    override val intrinsicSize = androidx.compose.ui.geometry.Size.Unspecified
    override fun androidx.compose.ui.graphics.drawscope.DrawScope.onDraw() {}
}

@Composable
fun rememberImagePainter(url: String): Painter {
    var painter: Painter by remember(url) { mutableStateOf(EmptyPainter) }
    LaunchedEffect(url) {
        // The image comes back through the main thread, so the composition's coroutine resumes there.
        withContext(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                runCatching {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    try {
                        connection.inputStream.use { BitmapFactory.decodeStream(it) }
                    } finally {
                        connection.disconnect()
                    }
                }.getOrNull()
            }
        }?.let { painter = BitmapPainter(it.asImageBitmap()) }
    }
    return painter
}
