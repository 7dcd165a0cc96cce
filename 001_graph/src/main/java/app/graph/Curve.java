package app.graph;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * A segment of an edge path; coordinates are written as x, y pairs.
 */
abstract class Curve {
  public abstract int getPointCount();

  public abstract int getCoords(double[] coords);

  public abstract void appendTo(GeneralPath path);

  public abstract int getFloatCoords(float[] coords);

  abstract int getTransformedFloatCoords(float[] coords, AffineTransform at);

  abstract int getTransformedCoords(double[] coords, AffineTransform at);
}
