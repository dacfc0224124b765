/*
 * Maps each drawable name under Res.drawable to a DrawableResource that points at one PNG file. A
 * private object holds one lazily built value per name. The internal extension property on
 * Res.drawable is the only way other code reaches that value, and each lazy block calls a private
 * init function that builds the resource from a fixed id and path. Nothing is built until a
 * property is first read, and after that the same instance is returned. The file-level opt-in lets
 * every declaration here use APIs marked InternalResourceApi.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package seltanix.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * Holds the cached instances and, being private, is reached only through the extension properties
 * below. The object itself is created on first access to any member, but each field still waits
 * for its own lazy block to run.
 */
private object CommonMainDrawable0 {
  /**
   * Kotlin's default lazy is synchronized, so if two threads read this at once,
   * init_arrow_left_circle still runs once and both get the same object. If the init function
   * throws, the value stays unset and the next read tries again.
   */
  public val arrow_left_circle: DrawableResource by lazy {
      init_arrow_left_circle()
    }

  public val arrow_right_circle: DrawableResource by lazy {
      init_arrow_right_circle()
    }

  public val bc_logo: DrawableResource by lazy {
      init_bc_logo()
    }

  public val big_logo_bc: DrawableResource by lazy {
      init_big_logo_bc()
    }

  public val center: DrawableResource by lazy {
      init_center()
    }

  public val empty_star: DrawableResource by lazy {
      init_empty_star()
    }

  public val half_star: DrawableResource by lazy {
      init_half_star()
    }

  public val left_start: DrawableResource by lazy {
      init_left_start()
    }

  public val login_image: DrawableResource by lazy {
      init_login_image()
    }

  public val logo: DrawableResource by lazy {
      init_logo()
    }

  /**
   * logo4x is a separate resource with its own id, not a density variant of logo. Both carry an
   * empty qualifier set, so callers pick between them by name.
   */
  public val logo4x: DrawableResource by lazy {
      init_logo4x()
    }

  public val logo_seltanix: DrawableResource by lazy {
      init_logo_seltanix()
    }

  public val next: DrawableResource by lazy {
      init_next()
    }

  public val ob_end_bottom: DrawableResource by lazy {
      init_ob_end_bottom()
    }

  public val ob_end_top: DrawableResource by lazy {
      init_ob_end_top()
    }

  public val ob_middle_bottom: DrawableResource by lazy {
      init_ob_middle_bottom()
    }

  public val ob_middle_top: DrawableResource by lazy {
      init_ob_middle_top()
    }

  public val ob_start: DrawableResource by lazy {
      init_ob_start()
    }

  public val pause: DrawableResource by lazy {
      init_pause()
    }

  public val pencil: DrawableResource by lazy {
      init_pencil()
    }

  public val placeholder_user: DrawableResource by lazy {
      init_placeholder_user()
    }

  public val play: DrawableResource by lazy {
      init_play()
    }

  public val prev: DrawableResource by lazy {
      init_prev()
    }

  public val restart: DrawableResource by lazy {
      init_restart()
    }

  public val review_image: DrawableResource by lazy {
      init_review_image()
    }

  public val right_start: DrawableResource by lazy {
      init_right_start()
    }

  public val shuffle: DrawableResource by lazy {
      init_shuffle()
    }

  public val splash_bottom: DrawableResource by lazy {
      init_splash_bottom()
    }

  public val splash_top: DrawableResource by lazy {
      init_splash_top()
    }

  /**
   * Adding a drawable means adding a field here, plus an extension property and an init function
   * below, all under the same name.
   */
  public val star: DrawableResource by lazy {
      init_star()
    }
}

/**
 * Declared internal, so only this module can reach the drawable. The getter just forwards to the
 * cached field, so repeated reads return one instance.
 */
internal val Res.drawable.arrow_left_circle: DrawableResource
  get() = CommonMainDrawable0.arrow_left_circle

/**
 * Builds the resource with the id "drawable:" plus the name, and one ResourceItem whose path is
 * "drawable/" plus the name plus ".png". The empty qualifier set makes that item the only variant.
 * Renaming the image means changing the id and path strings here together with the property names.
 */
private fun init_arrow_left_circle(): DrawableResource = DrawableResource(
  "drawable:arrow_left_circle",
  setOf(
    ResourceItem(setOf(), "drawable/arrow_left_circle.png", -1, -1),
  ),
)

internal val Res.drawable.arrow_right_circle: DrawableResource
  get() = CommonMainDrawable0.arrow_right_circle

private fun init_arrow_right_circle(): DrawableResource = DrawableResource(
  "drawable:arrow_right_circle",
  setOf(
    ResourceItem(setOf(), "drawable/arrow_right_circle.png", -1, -1),
  ),
)

internal val Res.drawable.bc_logo: DrawableResource
  get() = CommonMainDrawable0.bc_logo

private fun init_bc_logo(): DrawableResource = DrawableResource(
  "drawable:bc_logo",
  setOf(
    ResourceItem(setOf(), "drawable/bc_logo.png", -1, -1),
  ),
)

internal val Res.drawable.big_logo_bc: DrawableResource
  get() = CommonMainDrawable0.big_logo_bc

private fun init_big_logo_bc(): DrawableResource = DrawableResource(
  "drawable:big_logo_bc",
  setOf(
    ResourceItem(setOf(), "drawable/big_logo_bc.png", -1, -1),
  ),
)

internal val Res.drawable.center: DrawableResource
  get() = CommonMainDrawable0.center

private fun init_center(): DrawableResource = DrawableResource(
  "drawable:center",
  setOf(
    ResourceItem(setOf(), "drawable/center.png", -1, -1),
  ),
)

internal val Res.drawable.empty_star: DrawableResource
  get() = CommonMainDrawable0.empty_star

/**
 * To this code, empty_star, half_star and star are three unrelated entries, and nothing here
 * orders or groups them.
 */
private fun init_empty_star(): DrawableResource = DrawableResource(
  "drawable:empty_star",
  setOf(
    ResourceItem(setOf(), "drawable/empty_star.png", -1, -1),
  ),
)

internal val Res.drawable.half_star: DrawableResource
  get() = CommonMainDrawable0.half_star

private fun init_half_star(): DrawableResource = DrawableResource(
  "drawable:half_star",
  setOf(
    ResourceItem(setOf(), "drawable/half_star.png", -1, -1),
  ),
)

internal val Res.drawable.left_start: DrawableResource
  get() = CommonMainDrawable0.left_start

private fun init_left_start(): DrawableResource = DrawableResource(
  "drawable:left_start",
  setOf(
    ResourceItem(setOf(), "drawable/left_start.png", -1, -1),
  ),
)

internal val Res.drawable.login_image: DrawableResource
  get() = CommonMainDrawable0.login_image

private fun init_login_image(): DrawableResource = DrawableResource(
  "drawable:login_image",
  setOf(
    ResourceItem(setOf(), "drawable/login_image.png", -1, -1),
  ),
)

internal val Res.drawable.logo: DrawableResource
  get() = CommonMainDrawable0.logo

private fun init_logo(): DrawableResource = DrawableResource(
  "drawable:logo",
  setOf(
    ResourceItem(setOf(), "drawable/logo.png", -1, -1),
  ),
)

internal val Res.drawable.logo4x: DrawableResource
  get() = CommonMainDrawable0.logo4x

private fun init_logo4x(): DrawableResource = DrawableResource(
  "drawable:logo4x",
  setOf(
    ResourceItem(setOf(), "drawable/logo4x.png", -1, -1),
  ),
)

internal val Res.drawable.logo_seltanix: DrawableResource
  get() = CommonMainDrawable0.logo_seltanix

private fun init_logo_seltanix(): DrawableResource = DrawableResource(
  "drawable:logo_seltanix",
  setOf(
    ResourceItem(setOf(), "drawable/logo_seltanix.png", -1, -1),
  ),
)

internal val Res.drawable.next: DrawableResource
  get() = CommonMainDrawable0.next

private fun init_next(): DrawableResource = DrawableResource(
  "drawable:next",
  setOf(
    ResourceItem(setOf(), "drawable/next.png", -1, -1),
  ),
)

internal val Res.drawable.ob_end_bottom: DrawableResource
  get() = CommonMainDrawable0.ob_end_bottom

/**
 * Nothing here ties the ob_ entries to each other; each is an independent resource with its own id
 * and its own single file.
 */
private fun init_ob_end_bottom(): DrawableResource = DrawableResource(
  "drawable:ob_end_bottom",
  setOf(
    ResourceItem(setOf(), "drawable/ob_end_bottom.png", -1, -1),
  ),
)

internal val Res.drawable.ob_end_top: DrawableResource
  get() = CommonMainDrawable0.ob_end_top

private fun init_ob_end_top(): DrawableResource = DrawableResource(
  "drawable:ob_end_top",
  setOf(
    ResourceItem(setOf(), "drawable/ob_end_top.png", -1, -1),
  ),
)

internal val Res.drawable.ob_middle_bottom: DrawableResource
  get() = CommonMainDrawable0.ob_middle_bottom

private fun init_ob_middle_bottom(): DrawableResource = DrawableResource(
  "drawable:ob_middle_bottom",
  setOf(
    ResourceItem(setOf(), "drawable/ob_middle_bottom.png", -1, -1),
  ),
)

internal val Res.drawable.ob_middle_top: DrawableResource
  get() = CommonMainDrawable0.ob_middle_top

private fun init_ob_middle_top(): DrawableResource = DrawableResource(
  "drawable:ob_middle_top",
  setOf(
    ResourceItem(setOf(), "drawable/ob_middle_top.png", -1, -1),
  ),
)

internal val Res.drawable.ob_start: DrawableResource
  get() = CommonMainDrawable0.ob_start

private fun init_ob_start(): DrawableResource = DrawableResource(
  "drawable:ob_start",
  setOf(
    ResourceItem(setOf(), "drawable/ob_start.png", -1, -1),
  ),
)

/**
 * pause and play are independent resources, so switching between them only changes which property
 * a caller reads.
 */
internal val Res.drawable.pause: DrawableResource
  get() = CommonMainDrawable0.pause

private fun init_pause(): DrawableResource = DrawableResource(
  "drawable:pause",
  setOf(
    ResourceItem(setOf(), "drawable/pause.png", -1, -1),
  ),
)

internal val Res.drawable.pencil: DrawableResource
  get() = CommonMainDrawable0.pencil

private fun init_pencil(): DrawableResource = DrawableResource(
  "drawable:pencil",
  setOf(
    ResourceItem(setOf(), "drawable/pencil.png", -1, -1),
  ),
)

internal val Res.drawable.placeholder_user: DrawableResource
  get() = CommonMainDrawable0.placeholder_user

private fun init_placeholder_user(): DrawableResource = DrawableResource(
  "drawable:placeholder_user",
  setOf(
    ResourceItem(setOf(), "drawable/placeholder_user.png", -1, -1),
  ),
)

internal val Res.drawable.play: DrawableResource
  get() = CommonMainDrawable0.play

private fun init_play(): DrawableResource = DrawableResource(
  "drawable:play",
  setOf(
    ResourceItem(setOf(), "drawable/play.png", -1, -1),
  ),
)

internal val Res.drawable.prev: DrawableResource
  get() = CommonMainDrawable0.prev

private fun init_prev(): DrawableResource = DrawableResource(
  "drawable:prev",
  setOf(
    ResourceItem(setOf(), "drawable/prev.png", -1, -1),
  ),
)

internal val Res.drawable.restart: DrawableResource
  get() = CommonMainDrawable0.restart

private fun init_restart(): DrawableResource = DrawableResource(
  "drawable:restart",
  setOf(
    ResourceItem(setOf(), "drawable/restart.png", -1, -1),
  ),
)

internal val Res.drawable.review_image: DrawableResource
  get() = CommonMainDrawable0.review_image

private fun init_review_image(): DrawableResource = DrawableResource(
  "drawable:review_image",
  setOf(
    ResourceItem(setOf(), "drawable/review_image.png", -1, -1),
  ),
)

internal val Res.drawable.right_start: DrawableResource
  get() = CommonMainDrawable0.right_start

private fun init_right_start(): DrawableResource = DrawableResource(
  "drawable:right_start",
  setOf(
    ResourceItem(setOf(), "drawable/right_start.png", -1, -1),
  ),
)

internal val Res.drawable.shuffle: DrawableResource
  get() = CommonMainDrawable0.shuffle

private fun init_shuffle(): DrawableResource = DrawableResource(
  "drawable:shuffle",
  setOf(
    ResourceItem(setOf(), "drawable/shuffle.png", -1, -1),
  ),
)

internal val Res.drawable.splash_bottom: DrawableResource
  get() = CommonMainDrawable0.splash_bottom

private fun init_splash_bottom(): DrawableResource = DrawableResource(
  "drawable:splash_bottom",
  setOf(
    ResourceItem(setOf(), "drawable/splash_bottom.png", -1, -1),
  ),
)

internal val Res.drawable.splash_top: DrawableResource
  get() = CommonMainDrawable0.splash_top

/**
 * No entry lists more than one ResourceItem, so a second variant of an image would have to be
 * added to the set built here.
 */
private fun init_splash_top(): DrawableResource = DrawableResource(
  "drawable:splash_top",
  setOf(
    ResourceItem(setOf(), "drawable/splash_top.png", -1, -1),
  ),
)

/**
 * Like every entry, this is read as Res.drawable.star, which depends on Res declaring the drawable
 * object these extensions attach to.
 */
internal val Res.drawable.star: DrawableResource
  get() = CommonMainDrawable0.star

/**
 * The trailing -1, -1 arguments are the same for every item in this file, so all images are
 * described identically apart from their id and path.
 */
private fun init_star(): DrawableResource = DrawableResource(
  "drawable:star",
  setOf(
    ResourceItem(setOf(), "drawable/star.png", -1, -1),
  ),
)
