// Stand-in for the IDE platform's AllIcons: blank placeholder icons.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class AllIcons {
  private static Icon blank() {
    // Blank transparent 16x16 images, unlike the platform's AllIcons, whose icons show pictures.
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final class Actions {
    public static final Icon Checked = blank(), DependencyAnalyzer = blank(), Refresh = blank(), ForceRefresh = blank(),
      Download = blank(), CheckOut = blank(), BuildLoadChanges = blank(), More = blank();
  }

  public static final class Nodes {
    public static final Icon Console = blank(), Module = blank(), IdeaProject = blank(), Project = blank();
  }

  public static final class RunConfigurations {
    public static final class TestState {
      public static final Icon Run = blank();
    }
  }
}
