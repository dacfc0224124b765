/*
 * Exposes each string key under Res.string as a StringResource that points into one packed file,
 * "values/strings.commonMain.cvr". Each key has a public getter and an internal init_ builder. The
 * getter returns the member of CommonMainString0 with the same name. The builder constructs a
 * StringResource with one ResourceItem that holds an empty qualifier set, the file path, a byte
 * offset and a length. When the text is read, the resources library uses the offset and length to
 * load that slice of the file.
 */
package seltanix.shared.generated.resources

import kotlin.collections.setOf

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource

/**
 * Getter only: every access reads CommonMainString0.connected_state_button, so all callers share
 * that one object rather than building a new one.
 */
public val Res.string.connected_state_button: StringResource
  get() = CommonMainString0.connected_state_button

/**
 * Builds a new StringResource on every call. The id is the key with a "string:" prefix and the key
 * is the bare name. The empty qualifier set makes this the default item, and with only one item it
 * is chosen in every locale and configuration. The opt-in is required because these constructors
 * are marked InternalResourceApi.
 */
@OptIn(InternalResourceApi::class)
internal fun init_connected_state_button(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:connected_state_button", "connected_state_button",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 10, 54),
      )
      )

/**
 * Resolves through CommonMainString0 like the other getters, so renaming the key means changing
 * both this property and that member.
 */
public val Res.string.connected_state_message: StringResource
  get() = CommonMainString0.connected_state_message

@OptIn(InternalResourceApi::class)
internal fun init_connected_state_message(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:connected_state_message", "connected_state_message",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 204, 127),
      )
      )

public val Res.string.connected_state_message_tracks: StringResource
  get() = CommonMainString0.connected_state_message_tracks

@OptIn(InternalResourceApi::class)
internal fun init_connected_state_message_tracks(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:connected_state_message_tracks", "connected_state_message_tracks",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 65, 138),
      )
      )

public val Res.string.connected_state_title: StringResource
  get() = CommonMainString0.connected_state_title

@OptIn(InternalResourceApi::class)
internal fun init_connected_state_title(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:connected_state_title", "connected_state_title",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 332, 49),
      )
      )

public val Res.string.dialog_active_download_message: StringResource
  get() = CommonMainString0.dialog_active_download_message

@OptIn(InternalResourceApi::class)
internal fun init_dialog_active_download_message(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:dialog_active_download_message", "dialog_active_download_message",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 382, 170),
      )
      )

public val Res.string.dialog_active_download_title: StringResource
  get() = CommonMainString0.dialog_active_download_title

@OptIn(InternalResourceApi::class)
internal fun init_dialog_active_download_title(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:dialog_active_download_title", "dialog_active_download_title",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 553, 60),
      )
      )

public val Res.string.email_setting_screen_title: StringResource
  get() = CommonMainString0.email_setting_screen_title

@OptIn(InternalResourceApi::class)
internal fun init_email_setting_screen_title(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:email_setting_screen_title", "email_setting_screen_title",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 614, 58),
      )
      )

public val Res.string.offline_track_message: StringResource
  get() = CommonMainString0.offline_track_message

@OptIn(InternalResourceApi::class)
internal fun init_offline_track_message(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:offline_track_message", "offline_track_message",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 673, 165),
      )
      )

public val Res.string.player_state_message_idle: StringResource
  get() = CommonMainString0.player_state_message_idle

@OptIn(InternalResourceApi::class)
internal fun init_player_state_message_idle(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:player_state_message_idle", "player_state_message_idle",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 839, 169),
      )
      )

public val Res.string.player_state_title_idle: StringResource
  get() = CommonMainString0.player_state_title_idle

@OptIn(InternalResourceApi::class)
internal fun init_player_state_title_idle(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:player_state_title_idle", "player_state_title_idle",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 1009, 59),
      )
      )

public val Res.string.setting_screen_content_mail: StringResource
  get() = CommonMainString0.setting_screen_content_mail

/**
 * Declared before its _title entry, but its bytes come after it in the file: 1069 + 57 = 1126, and
 * this slice starts at 1127.
 */
@OptIn(InternalResourceApi::class)
internal fun init_setting_screen_content_mail(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:setting_screen_content_mail", "setting_screen_content_mail",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 1127, 207),
      )
      )

public val Res.string.setting_screen_content_mail_title: StringResource
  get() = CommonMainString0.setting_screen_content_mail_title

@OptIn(InternalResourceApi::class)
internal fun init_setting_screen_content_mail_title(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:setting_screen_content_mail_title", "setting_screen_content_mail_title",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 1069, 57),
      )
      )

public val Res.string.setting_screen_promo_mail: StringResource
  get() = CommonMainString0.setting_screen_promo_mail

@OptIn(InternalResourceApi::class)
internal fun init_setting_screen_promo_mail(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:setting_screen_promo_mail", "setting_screen_promo_mail",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 1387, 241),
      )
      )

public val Res.string.setting_screen_promo_mail_title: StringResource
  get() = CommonMainString0.setting_screen_promo_mail_title

@OptIn(InternalResourceApi::class)
internal fun init_setting_screen_promo_mail_title(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:setting_screen_promo_mail_title", "setting_screen_promo_mail_title",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 1335, 51),
      )
      )

public val Res.string.setting_screen_service_mail: StringResource
  get() = CommonMainString0.setting_screen_service_mail

@OptIn(InternalResourceApi::class)
internal fun init_setting_screen_service_mail(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:setting_screen_service_mail", "setting_screen_service_mail",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 1687, 303),
      )
      )

public val Res.string.setting_screen_service_mail_title: StringResource
  get() = CommonMainString0.setting_screen_service_mail_title

@OptIn(InternalResourceApi::class)
internal fun init_setting_screen_service_mail_title(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:setting_screen_service_mail_title", "setting_screen_service_mail_title",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 1629, 57),
      )
      )

public val Res.string.storage_space_message: StringResource
  get() = CommonMainString0.storage_space_message

@OptIn(InternalResourceApi::class)
internal fun init_storage_space_message(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:storage_space_message", "storage_space_message",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 1991, 121),
      )
      )

public val Res.string.storage_space_title: StringResource
  get() = CommonMainString0.storage_space_title

@OptIn(InternalResourceApi::class)
internal fun init_storage_space_title(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:storage_space_title", "storage_space_title",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2113, 55),
      )
      )

/**
 * Same getter pattern as the rest. The name alone says nothing about what the stored text holds,
 * so read the resource before reusing it.
 */
public val Res.string.str_template: StringResource
  get() = CommonMainString0.str_template

@OptIn(InternalResourceApi::class)
internal fun init_str_template(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:str_template", "str_template",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2169, 76),
      )
      )

public val Res.string.welcome_screen_button: StringResource
  get() = CommonMainString0.welcome_screen_button

@OptIn(InternalResourceApi::class)
internal fun init_welcome_screen_button(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:welcome_screen_button", "welcome_screen_button",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2246, 53),
      )
      )

public val Res.string.welcome_screen_pager1_first: StringResource
  get() = CommonMainString0.welcome_screen_pager1_first

@OptIn(InternalResourceApi::class)
internal fun init_welcome_screen_pager1_first(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:welcome_screen_pager1_first", "welcome_screen_pager1_first",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2300, 103),
      )
      )

public val Res.string.welcome_screen_pager1_second: StringResource
  get() = CommonMainString0.welcome_screen_pager1_second

@OptIn(InternalResourceApi::class)
internal fun init_welcome_screen_pager1_second(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:welcome_screen_pager1_second", "welcome_screen_pager1_second",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2404, 100),
      )
      )

public val Res.string.welcome_screen_pager2_first: StringResource
  get() = CommonMainString0.welcome_screen_pager2_first

@OptIn(InternalResourceApi::class)
internal fun init_welcome_screen_pager2_first(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:welcome_screen_pager2_first", "welcome_screen_pager2_first",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2505, 59),
      )
      )

public val Res.string.welcome_screen_pager2_second: StringResource
  get() = CommonMainString0.welcome_screen_pager2_second

@OptIn(InternalResourceApi::class)
internal fun init_welcome_screen_pager2_second(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:welcome_screen_pager2_second", "welcome_screen_pager2_second",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2565, 64),
      )
      )

public val Res.string.welcome_screen_pager2_third: StringResource
  get() = CommonMainString0.welcome_screen_pager2_third

@OptIn(InternalResourceApi::class)
internal fun init_welcome_screen_pager2_third(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:welcome_screen_pager2_third", "welcome_screen_pager2_third",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2630, 111),
      )
      )

public val Res.string.welcome_screen_pager3_first: StringResource
  get() = CommonMainString0.welcome_screen_pager3_first

@OptIn(InternalResourceApi::class)
internal fun init_welcome_screen_pager3_first(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:welcome_screen_pager3_first", "welcome_screen_pager3_first",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2742, 47),
      )
      )

public val Res.string.welcome_screen_pager3_second: StringResource
  get() = CommonMainString0.welcome_screen_pager3_second

@OptIn(InternalResourceApi::class)
internal fun init_welcome_screen_pager3_second(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:welcome_screen_pager3_second", "welcome_screen_pager3_second",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2790, 96),
      )
      )

/**
 * Last key in this list. Its getter follows the same CommonMainString0 pattern as all the others.
 */
public val Res.string.welcome_screen_pager3_third: StringResource
  get() = CommonMainString0.welcome_screen_pager3_third

@OptIn(InternalResourceApi::class)
internal fun init_welcome_screen_pager3_third(): StringResource  =
      org.jetbrains.compose.resources.StringResource(
  "string:welcome_screen_pager3_third", "welcome_screen_pager3_third",
          setOf(org.jetbrains.compose.resources.ResourceItem(setOf(),
      "values/strings.commonMain.cvr", 2887, 199),
      )
      )
