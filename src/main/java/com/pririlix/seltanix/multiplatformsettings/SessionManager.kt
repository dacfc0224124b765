/*
 * Persists session details and app preferences as key/value pairs in the injected Settings store,
 * each property reading and writing one key named in the companion object. Getters read straight
 * from the store on every access, so nothing is cached and any instance sharing the same store
 * sees the same values. Nullable string setters skip null, so assigning null leaves the previous
 * value in place instead of clearing it.
 */
package com.pririlix.seltanix.multiplatformsettings

import com.russhwolf.settings.Settings

class SessionManager(private val settings: Settings) {
    /**
     * Storage keys; several differ from their property names (lastName uses "surname",
     * profileImage uses "image"), and changing a key string leaves values saved under the old key
     * unreachable.
     */
    companion object {
        private const val AUTH_TOKEN = "auth_token"
        private const val SESSION_TOKEN = "token"
        private const val PLAYER_SPEED_TEXT = "playerSpeedText"
        private const val PLAYER_SPEED = "playerSpeed"
        private const val APP_VERSION = "appVersion"
        private const val NOTIFICATION_SETTINGS = "notificationSettings"
        private const val USER_UID = "userUid"
        private const val READER_COLOR = "readerColor"
        private const val READER_SIZE = "readerSize"
        private const val OFFLINE_BOOKS = "offlineBooks"
        private const val IS_LOGIN = "isLoggedIn"
        private const val PROFILE_IMAGE = "image"
        private const val EMAIL = "email"
        private const val PWD = "pwd"
        private const val NAME = "name"
        private const val CATEGORY = "category"
        private const val LAST_NAME = "surname"
        private const val ONBOARDING = "onBoarding"
        private const val FIRST_INSTALL = "firstInstall"
        private const val CARTUID = "cartUid"
    }


    /**
     * Falls back to "whiteTheme" when no color has been stored, so this getter never actually
     * returns null.
     */
    var readerColor: String?
        get() = settings.getString(READER_COLOR, "whiteTheme")
        set(value) {
            value?.let { settings.putString(READER_COLOR, it) }
        }

    /**
     * Defaults to "100%" when unset; the size is kept as text with the percent sign included.
     */
    var readerSize: String?
        get() = settings.getString(READER_SIZE, "100%")
        set(value) {
            value?.let { settings.putString(READER_SIZE, it) }
        }

    /**
     * Returns null until a value has been saved, unlike the getters above that supply a default.
     */
    var authorization: String?
        get() = settings.getStringOrNull(AUTH_TOKEN)
        set(value) {
            value?.let { settings.putString(AUTH_TOKEN, it) }
        }

    var token: String?
        get() = settings.getStringOrNull(SESSION_TOKEN)
        set(value) {
            value?.let { settings.putString(SESSION_TOKEN, it) }
        }

    var playerSpeedText: String?
        get() = settings.getStringOrNull(PLAYER_SPEED_TEXT)
        set(value) {
            value?.let { settings.putString(PLAYER_SPEED_TEXT, it) }
        }

    // Read as a plain float, written from a nullable value that is ignored when null
    val playerSpeed: Float
        get() = settings.getFloat(PLAYER_SPEED, 1f)

    fun setPlayerSpeed(value: Float?) {
        value?.let { settings.putFloat(PLAYER_SPEED, it) }
    }

    /**
     * Unlike the string properties, the Boolean setters always write, so false is persisted
     * explicitly.
     */
    var loggedIn: Boolean
        get() = settings.getBoolean(IS_LOGIN, false)
        set(value) = settings.putBoolean(IS_LOGIN, value)

    var userUid: String?
        get() = settings.getStringOrNull(USER_UID)
        set(value) {
            value?.let { settings.putString(USER_UID, it) }
        }

    /**
     * The getter substitutes a default, so it never returns null even though the type allows it.
     */
    var cartUid: String?
        get() = settings.getString(CARTUID, "")
        set(value) {
            value?.let { settings.putString(CARTUID, it) }
        }

    /**
     * Reports "4.0.0" until a version is stored; the getter only reads storage and does not
     * inspect the running build.
     */
    var appVersion: String?
        get() = settings.getString(APP_VERSION, "4.0.0")
        set(value) {
            value?.let { settings.putString(APP_VERSION, it) }
        }

    var profileImage: String?
        get() = settings.getStringOrNull(PROFILE_IMAGE)
        set(value) {
            value?.let { settings.putString(PROFILE_IMAGE, it) }
        }

    var email: String?
        get() = settings.getStringOrNull(EMAIL)
        set(value) {
            value?.let { settings.putString(EMAIL, it) }
        }

    var pwd: String?
        get() = settings.getStringOrNull(PWD)
        set(value) {
            value?.let { settings.putString(PWD, it) }
        }

    var name: String?
        get() = settings.getStringOrNull(NAME)
        set(value) {
            value?.let { settings.putString(NAME, it) }
        }

    var offlineBooks: String?
        get() = settings.getStringOrNull(OFFLINE_BOOKS)
        set(value) {
            value?.let { settings.putString(OFFLINE_BOOKS, it) }
        }

    var lastName: String?
        get() = settings.getStringOrNull(LAST_NAME)
        set(value) {
            value?.let { settings.putString(LAST_NAME, it) }
        }

    var category: String?
        get() = settings.getStringOrNull(CATEGORY)
        set(value) {
            value?.let { settings.putString(CATEGORY, it) }
        }

    /**
     * Defaults to true, so it reads true on a fresh store until something writes false.
     */
    var firstInstall: Boolean
        get() = settings.getBoolean(FIRST_INSTALL, true)
        set(value) = settings.putBoolean(FIRST_INSTALL, value)

    var onBoarding: Boolean
        get() = settings.getBoolean(ONBOARDING, false)
        set(value) = settings.putBoolean(ONBOARDING, value)
}
