/*
 * Holds string resource handles in one internal object, one property per key. Each property is a
 * Kotlin lazy delegate: reading it calls its matching init function the first time and caches the
 * result for later reads. With the default synchronized lazy mode, concurrent first reads still
 * run an initializer only once.
 */
package seltanix.shared.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.StringResource

/**
 * Opts this object into the experimental resource API so it can use StringResource, without
 * requiring callers to opt in themselves.
 */
@OptIn(ExperimentalResourceApi::class)
internal object CommonMainString0 {
  /**
   * If an init function throws, the delegate keeps no value, and the next read calls the init
   * function again rather than failing for good.
   */
  public val connected_state_button: StringResource by 
      lazy { init_connected_state_button() }

  public val connected_state_message: StringResource by 
      lazy { init_connected_state_message() }

  public val connected_state_message_tracks: StringResource by 
      lazy { init_connected_state_message_tracks() }

  public val connected_state_title: StringResource by 
      lazy { init_connected_state_title() }

  public val dialog_active_download_message: StringResource by 
      lazy { init_dialog_active_download_message() }

  public val dialog_active_download_title: StringResource by 
      lazy { init_dialog_active_download_title() }

  public val email_setting_screen_title: StringResource by 
      lazy { init_email_setting_screen_title() }

  public val offline_track_message: StringResource by 
      lazy { init_offline_track_message() }

  public val player_state_message_idle: StringResource by 
      lazy { init_player_state_message_idle() }

  public val player_state_title_idle: StringResource by 
      lazy { init_player_state_title_idle() }

  /**
   * The properties are independent: reading one never initializes another, so only the keys
   * actually read pay the init cost.
   */
  public val setting_screen_content_mail: StringResource by 
      lazy { init_setting_screen_content_mail() }

  public val setting_screen_content_mail_title: StringResource by 
      lazy { init_setting_screen_content_mail_title() }

  public val setting_screen_promo_mail: StringResource by 
      lazy { init_setting_screen_promo_mail() }

  public val setting_screen_promo_mail_title: StringResource by 
      lazy { init_setting_screen_promo_mail_title() }

  public val setting_screen_service_mail: StringResource by 
      lazy { init_setting_screen_service_mail() }

  public val setting_screen_service_mail_title: StringResource by 
      lazy { init_setting_screen_service_mail_title() }

  public val storage_space_message: StringResource by 
      lazy { init_storage_space_message() }

  public val storage_space_title: StringResource by 
      lazy { init_storage_space_title() }

  /**
   * The text this key maps to is set by its init function, not here; this property follows the
   * same lazy pattern as every other one.
   */
  public val str_template: StringResource by 
      lazy { init_str_template() }

  public val welcome_screen_button: StringResource by 
      lazy { init_welcome_screen_button() }

  public val welcome_screen_pager1_first: StringResource by 
      lazy { init_welcome_screen_pager1_first() }

  public val welcome_screen_pager1_second: StringResource by 
      lazy { init_welcome_screen_pager1_second() }

  public val welcome_screen_pager2_first: StringResource by 
      lazy { init_welcome_screen_pager2_first() }

  public val welcome_screen_pager2_second: StringResource by 
      lazy { init_welcome_screen_pager2_second() }

  public val welcome_screen_pager2_third: StringResource by 
      lazy { init_welcome_screen_pager2_third() }

  public val welcome_screen_pager3_first: StringResource by 
      lazy { init_welcome_screen_pager3_first() }

  public val welcome_screen_pager3_second: StringResource by 
      lazy { init_welcome_screen_pager3_second() }

  /**
   * Adding a key takes both a property here and a matching init function, because a property that
   * names a missing function will not compile.
   */
  public val welcome_screen_pager3_third: StringResource by 
      lazy { init_welcome_screen_pager3_third() }
}
