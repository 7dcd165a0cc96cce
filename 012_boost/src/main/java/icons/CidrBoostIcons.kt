/*
 * A fully transparent 16×16 image used as the Boost test icon.
 */
package icons

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

object CidrBoostIcons {
  @JvmField
  val BoostTest: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
}
