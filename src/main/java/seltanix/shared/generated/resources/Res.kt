/*
 * Root object whose nested objects drawable, string, plurals, array and font serve as receivers
 * for per-category accessor extensions. readBytes and getUri pass a resource path straight to the
 * library.
 */
package seltanix.shared.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
object Res {
  @ExperimentalResourceApi
  suspend fun readBytes(path: String): ByteArray = readResourceBytes(path)

  @ExperimentalResourceApi
  fun getUri(path: String): String = getResourceUri(path)

  public object drawable

  public object string

  public object plurals

  public object array

  public object font
}
