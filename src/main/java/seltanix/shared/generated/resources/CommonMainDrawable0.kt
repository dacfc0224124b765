package seltanix.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * The object is internal, so these public properties are still visible only within this module.
 */
internal object CommonMainDrawable0 {
  /**
   * Each property runs its init_ function on first read and then returns the cached value.
   * Kotlin's default lazy is synchronized, so concurrent first reads still run the initializer
   * once. If the initializer throws, nothing is cached and the next read tries again.
   */
  public val arrow_left_circle: DrawableResource by 
      lazy { init_arrow_left_circle() }

  public val arrow_right_circle: DrawableResource by 
      lazy { init_arrow_right_circle() }

  public val bc_logo: DrawableResource by 
      lazy { init_bc_logo() }

  public val big_logo_bc: DrawableResource by 
      lazy { init_big_logo_bc() }

  public val center: DrawableResource by 
      lazy { init_center() }

  public val empty_star: DrawableResource by 
      lazy { init_empty_star() }

  public val half_star: DrawableResource by 
      lazy { init_half_star() }

  public val left_start: DrawableResource by 
      lazy { init_left_start() }

  public val login_image: DrawableResource by 
      lazy { init_login_image() }

  public val logo: DrawableResource by 
      lazy { init_logo() }

  public val logo4x: DrawableResource by 
      lazy { init_logo4x() }

  public val logo_seltanix: DrawableResource by 
      lazy { init_logo_seltanix() }

  public val next: DrawableResource by 
      lazy { init_next() }

  public val ob_end_bottom: DrawableResource by 
      lazy { init_ob_end_bottom() }

  public val ob_end_top: DrawableResource by 
      lazy { init_ob_end_top() }

  public val ob_middle_bottom: DrawableResource by 
      lazy { init_ob_middle_bottom() }

  public val ob_middle_top: DrawableResource by 
      lazy { init_ob_middle_top() }

  public val ob_start: DrawableResource by 
      lazy { init_ob_start() }

  public val pause: DrawableResource by 
      lazy { init_pause() }

  public val placeholder_user: DrawableResource by 
      lazy { init_placeholder_user() }

  public val play: DrawableResource by 
      lazy { init_play() }

  public val prev: DrawableResource by 
      lazy { init_prev() }

  public val restart: DrawableResource by 
      lazy { init_restart() }

  public val review_image: DrawableResource by 
      lazy { init_review_image() }

  public val right_start: DrawableResource by 
      lazy { init_right_start() }

  public val shuffle: DrawableResource by 
      lazy { init_shuffle() }

  public val splash_bottom: DrawableResource by 
      lazy { init_splash_bottom() }

  public val splash_top: DrawableResource by 
      lazy { init_splash_top() }

  public val star: DrawableResource by 
      lazy { init_star() }
}
