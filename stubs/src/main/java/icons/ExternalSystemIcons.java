// Stand-in for the IDE platform's ExternalSystemIcons: blank placeholder icons.
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class ExternalSystemIcons {
  public static final Icon Task = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
}
