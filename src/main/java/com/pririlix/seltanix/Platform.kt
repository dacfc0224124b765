/*
 * Android-side helpers for a Compose app: fonts, text and number formatting, intents,
 * notifications, device info, storage, downloads, Crashlytics reporting and status-bar styling.
 * Every system call goes through the application-wide appContext or the activity in
 * CurrentActivityHolder, so the app object must be set up before any of these run. Storage is
 * split at Android Q: below it, files live under the app's files directory and are named by path;
 * from Q on, they are MediaStore Downloads rows named by content URI. The string
 * saveFileToDownloads returns is the handle that saveFileFromStream, deleteFile and
 * readEpubFileFromUri expect. Most helpers catch their own failures and report them through
 * recordException, while saveFileFromStream throws instead.
 */
package com.pririlix.seltanix

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.provider.Settings
import android.view.View

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pririlix.seltanix.SeltaNixApp.Companion.appContext
import com.pririlix.seltanix.SeltaNixApp.CurrentActivityHolder
import com.pririlix.seltanix.common.R
import com.pririlix.seltanix.network.model.DownloadAudioRequest
import com.pririlix.seltanix.network.model.UpdateVersion

import io.ktor.client.HttpClient
import io.ktor.client.request.prepareRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import io.ktor.util.InternalAPI
import io.ktor.utils.io.core.readBytes

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

val dmSansRegularFontFamily = FontFamily(
    Font(R.font.dmsans_regular)
)

val loraBoldFontFamily = FontFamily(
    Font(R.font.lora_bold)
)

/**
 * FROM_HTML_MODE_COMPACT separates block elements with single line breaks, and toString drops all
 * styling spans, so only the plain text is returned.
 */
fun renderHtml(htmlString: String): String =
    HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()

fun showNotificationSettings() {
    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
    // context rather than from an activity.
    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
        putExtra(Settings.EXTRA_APP_PACKAGE, appContext.packageName)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    appContext.startActivity(intent)
}


/**
 * Reads the channel in packets of at most DEFAULT_BUFFER_SIZE bytes until it is closed, writing
 * each packet on the IO dispatcher so that blocking writes stay off the caller's thread. Closing
 * the stream is left to the caller.
 */
suspend fun ByteReadChannel.toFile(outputStream: OutputStream) {
    while (!this.isClosedForRead) {
        val packet = this.readRemaining(DEFAULT_BUFFER_SIZE.toLong())
        while (!packet.endOfInput) {
            val bytes = packet.readBytes()
            withContext(Dispatchers.IO) {
                outputStream.write(bytes)
            }
        }
    }
}

fun openBrowser(url: String) {
    val parsedUri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = parsedUri
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // Any failure to start the viewer, such as no installed app handling the URI, is printed and
    // reported instead of being thrown to the caller.
    try {
        appContext.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        recordException(e)
    }
}

/**
 * Expects day-month input such as "05-03", which gives "Maart 05". The day is kept as raw text
 * without validation. An empty string splits to one empty part, so the month is null and "Invalid
 * format" is returned.
 */
fun convertDateString(input: String): String {
    val parts = input.split("-")
    val day = parts.getOrNull(0)
    val month = parts.getOrNull(1)?.toIntOrNull()

    return if (day != null && month != null && month in 1..12) {
        "${getMonthName(month)} $day"
    } else {
        "Invalid format"
    }
}

fun getMonthName(month: Int): String {
    // Dutch month names, indexed from month 1 to 12.
    val monthNames = listOf(
        "Januari", "Februari", "Maart", "April", "Mei", "Juni",
        "Juli", "Augustus", "September", "Oktober", "November", "December"
    )
    require(month in 1..12) { "Invalid month number" }
    return monthNames[month - 1]
}

/**
 * Splits the seconds into minutes and a two-digit remainder, so 125 gives "2:05" and 59 gives
 * "0:59".
 */
fun formatTime(seconds: Int): String {
    return try {
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        "%d:%02d".format(minutes, remainingSeconds)
    } catch (e: Exception) {
        e.printStackTrace()
        recordException(e)
        "0:00"
    }
}

fun showNotification(title: String, message: String) {
    val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The fixed notification id means each call replaces the notification shown before it instead
    // of stacking a new one.
    val channelId = "download_channel"
    val notificationId = 1

    // Crear el canal si estás en Android 8.0 (Oreo) o superior
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(
            channelId,
            "Download Notifications",
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.description = "Channel for download notifications"
        channel.enableLights(true)
        channel.lightColor = Color.BLUE
        notificationManager.createNotificationChannel(channel)
    }

    // Crear la notificación
    val notificationBuilder = NotificationCompat.Builder(appContext, channelId)
        .setContentTitle(title)
        .setContentText(message)
        .setSmallIcon(R.drawable.ic_launcher_round)
        .setContentIntent(null)  // Ninguna acción directa en la notificación
        .setAutoCancel(true)  // Cancelar automáticamente al ser tocada
        .build()

    // Mostrar la notificación
    notificationManager.notify(notificationId, notificationBuilder)
}

fun bytesToMegabytes(bytes: Long): String {
    // Divides by 1048576, so 1572864 bytes gives "1.50". The default locale decides the decimal
    // separator.
    val megabytes = bytes.toFloat() / (1024 * 1024) // Convertir bytes a megabytes
    return "%.2f".format(megabytes) // Formatear para que tenga 2 decimales
}

fun getAppVersion(): String {
    val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
    // Produces the version name followed by the version code in parentheses, for example "1.2
    // (12)".
    return "${packageInfo.versionName} (${packageInfo.versionCode})"
}

fun getOSVersion(): String {
    return android.os.Build.VERSION.RELEASE
}

fun getDeviceName(): String {
    return android.os.Build.MODEL
}

fun getDeviceId(): String {
    return Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
}

fun getAppOnlyVersion(): String {
    // orEmpty turns a missing version name into an empty string.
    return appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName.orEmpty()
}


fun openSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        setData(Uri.fromParts("package", appContext.packageName, null))
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
    }

    // Checking resolveActivity first means that when no settings screen matches, nothing happens
    // and nothing is thrown.
    if (intent.resolveActivity(appContext.packageManager) != null) {
        appContext.startActivity(intent)
    }
}

fun getPlatformName(): String {
    return "Android"
}

/**
 * Below Q, fileName is a filesystem path and false means the file was absent or not deleted. From
 * Q on, it is a content URI string. There true means only that delete did not throw, whatever row
 * count it returned.
 */
fun deleteFile(fileName: String): Boolean {
    return if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val file = File(fileName)
        if (file.exists()) {
            file.delete()
        } else {
            false
        }
    } else {
        val resolver = appContext.contentResolver
        val uri = Uri.parse(fileName)
        try {
            resolver.delete(uri, null, null)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            recordException(e)
            false
        }
    }
}

fun saveFileToDownloads(fileName: String, mime: String): String {
    val resolver = appContext.contentResolver
    // Below Q, only the path is built and no file is created yet, and the seltanix folder is made
    // one level under filesDir.
    return if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val folder = File(
            appContext.filesDir,
            "seltanix"
        )
        if (!folder.exists()) folder.mkdir()
        File(folder, fileName).path
    } else {
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/seltanix")
        }
        // Inserting the row creates a pending Downloads entry under Download/seltanix. Its URI
        // string is returned, or an empty string if the insert fails.
        resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)?.toString() ?: ""
    }
}

fun saveFileEpubToDownloads(fileName: String, content: ByteArray, mime: String): String {
    val resolver = appContext.contentResolver
    return if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val folder = File(
            appContext.filesDir,
            "seltanix"
        )
        if (!folder.exists()) folder.mkdir()
        val file = File(folder, fileName)
        file.outputStream().use { it.write(content) }
        file.path
    } else {
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/seltanix")
        }
        // The URI is returned even when openOutputStream yields null, so a non-empty result does
        // not guarantee that the content was written.
        resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)?.also { uri ->
            resolver.openOutputStream(uri)?.use { it.write(content) }
        }?.toString() ?: ""
    }
}

fun readEpubFileFromUri(uri: String, name: String): String {
    // Below Q the argument is already a file path and is passed through unchanged.
    return if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) uri
    else {
        val resolver = appContext.contentResolver
        val fileUri = Uri.parse(uri)
        val inputStream: InputStream? = resolver.openInputStream(fileUri)
        // An unreadable URI yields an empty string rather than an exception.
        inputStream ?: return ""
        val tempFile =
            File.createTempFile("epub", ".epub", appContext.cacheDir)
        inputStream.use { input ->
            FileOutputStream(tempFile).use { output ->
                input.copyTo(output)
            }
        }
        "file://" + tempFile.absolutePath.escapeJavaScriptString()
    }
}

fun isConnected(): Boolean {
    val connectivityManager =
        appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetwork ?: return false
    val networkCapabilities =
        connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
    // Only Wi-Fi, cellular and Ethernet transports count as connected. An active network with any
    // other transport returns false.
    return when {
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
        else -> false
    }
}

fun formatOneDecimal(number: Double): String {
    return try {
        // Uses the default locale, so the separator may be a comma, for example "2,5".
        String.format("%.1f", number)
    } catch (e: Exception) {
        recordException(e)
        ""
    }
}

fun formatTwoDecimal(number: Float): Float {
    return try {
        // Locale.ROOT forces a dot separator so toFloat can parse the text back. For example,
        // 3.14159 becomes "3.14" and then 3.14f.
        String.format(Locale.ROOT, "%.2f", number).toFloat()
    } catch (e: Exception) {
        recordException(e)
        0f
    }
}

fun formatTwoZeroDecimal(number: Int): String {
    return try {
        String.format("%02d", number)
    } catch (e: Exception) {
        recordException(e)
        ""
    }
}

/**
 * pathName is used below Q and uri from Q on, matching what saveFileToDownloads returned. Failures,
 * an error status included, propagate as exceptions, so true means the whole body was written.
 */
@OptIn(InternalAPI::class)
suspend fun saveFileFromStream(
    downloadAudioRequest: DownloadAudioRequest,
    pathName: String,
    uri: String
): Boolean {
    val client = HttpClient()
    val statement: HttpStatement = client.prepareRequest("${downloadAudioRequest.mp3}") {
        method = HttpMethod.Get
    }
    // execute() reads the whole body in, so the client is closed as soon as it returns.
    val httpResponse: HttpResponse = try { statement.execute() } finally { client.close() }
    if (!httpResponse.status.isSuccess()) throw IOException("Download failed: ${httpResponse.status}")

    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        // The output file is opened on the IO dispatcher before the channel is drained into it.
        withContext(Dispatchers.IO) {
            FileOutputStream(pathName).use { fileOutputStream ->
                httpResponse.content.toFile(fileOutputStream)
            }
        }
    } else {
        val outputStream: OutputStream? = appContext.contentResolver.openOutputStream(Uri.parse(uri))
        // A null stream becomes an IOException, so callers handle it like any other download
        // failure.
        outputStream ?: throw IOException("Unable to open output stream")

        outputStream.use { openedStream ->
            httpResponse.content.toStream(openedStream)
        }
    }
    return true
}

/**
 * Drains the channel into the given stream in the same way as toFile and is used on the
 * content-URI path. The caller closes the stream.
 */
suspend fun ByteReadChannel.toStream(outputStream: OutputStream) {
    while (!this.isClosedForRead) {
        val packet = this.readRemaining(DEFAULT_BUFFER_SIZE.toLong())
        while (!packet.endOfInput) {
            val bytes = packet.readBytes()
            withContext(Dispatchers.IO) {
                outputStream.write(bytes)
            }
        }
    }
}


fun String.escapeJavaScriptString(): String {
    // Backslashes are doubled first so the backslashes added for quotes are not doubled again. For
    // example, a'b becomes a\'b.
    return this.replace("\\", "\\\\")
        .replace("\"", "\\\"")
        .replace("'", "\\'")
}

fun checkStoragePermission(): Boolean {
    val context = appContext
    // From Q on, writes go through MediaStore (see saveFileToDownloads), so no storage permission
    // is checked.
    return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        true
    } else ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
}
fun requestStoragePermission() {
    // Without a current activity the request is silently skipped. Otherwise both storage
    // permissions are requested under request code 1.
    val activity = CurrentActivityHolder.currentActivity ?: return

    val permission = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    ActivityCompat.requestPermissions(
        activity,
        permission,
        1
    )
}

fun logCrashlytics(message: String) {
    try {
        // A failure in logging is passed to recordException.
        val crashlytics = Firebase.crashlytics
        crashlytics.log(message)
    }catch (e: Exception) {
        e.printStackTrace()
        recordException(e)
    }
}

fun recordException(e: Exception) {
    // Failures here are only printed, because reporting them through recordException would call
    // this function again.
    try {
        val crashlytics = Firebase.crashlytics

        crashlytics.recordException(e)
    }catch (e: Exception) {
        e.printStackTrace()
    }
}

@Composable
fun renderPayment(session: String){
    ComposableDropIn(session)
}

@Composable
private fun ComposableDropIn(session: String){
}

fun isLandscape(): Boolean {
    // Reads the application's current configuration, so it reflects the device orientation at the
    // time of the call.
    val configuration = appContext.resources.configuration
    return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun updateAvailable(): Pair<Long, Int>{
    return try {
        // Reads the remote-config value for "android_version" as JSON and ignores unknown keys. An
        // empty value, bad JSON or any other failure yields the pair (0L, 0).
        val data = FirebaseRemoteConfig.getInstance().getString("android_version")
        val json = Json { ignoreUnknownKeys = true }
        val version = json.decodeFromString<UpdateVersion>(data)
        val versionMain = version.version
        Pair(versionMain, version.updatePriority)
    }catch (e: Exception){
        e.printStackTrace()
        Pair(0L,0)
    }
}

fun getAppBuildVersion(): Int {
    return appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionCode
}

fun changeStatusBarColorWithAutomaticStyle(color: CustomColor) {
    val activity = CurrentActivityHolder.currentActivity ?: return
    // Alpha is scaled from 0..1 to 0..255 and truncated, so 0.5 becomes 127. The colour channels
    // are passed through unchanged.
    val argbColor = Color.argb(
        (color.alpha * 255).toInt(),
        color.red,
        color.green,
        color.blue
    )
    // Window and decor-view changes are made on the UI thread, because this function can be called
    // from any thread.
    activity.runOnUiThread {
        // Perceived brightness in the range 0..1
        val isLightColor = (299 * color.red + 587 * color.green + 114 * color.blue) / 255000.0 >= 0.5
        val decorView = activity.window.decorView
        var flags = decorView.systemUiVisibility
        // A light background gets dark status-bar icons through the light-status-bar flag, and a
        // dark one clears that flag. All other visibility flags are kept as they were.
        if (isLightColor)
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else
            flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        decorView.systemUiVisibility = flags
        activity.window.statusBarColor = argbColor
    }
}

fun getAvailableStorage(): Long{
    val stat  = StatFs(Environment.getExternalStorageDirectory().path)
    // Free bytes are the block size times the available blocks, so 4096 × 1000 gives 4096000.
    val availableSpace = stat.blockSizeLong * stat.availableBlocksLong
    return availableSpace
}

@Composable
fun MainView(){
    App()
}

fun shouldUseSwipeBack(): Boolean {
    return false
}

/**
 * An sRGB colour: red, green and blue in 0..255 and alpha as a 0..1 fraction.
 */
data class CustomColor(val red: Int, val green: Int, val blue: Int, val alpha: Double)
