// Stands in for the obfuscated graph library's point.
package m.geom;

import java.awt.geom.Point2D;

public class Point2 extends Point2D.Double {
  public Point2(double x, double y) {
    super(x, y);
  }
}
