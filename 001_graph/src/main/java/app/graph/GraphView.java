package app.graph;

/**
 * Common base of the realizers that draw a graph.
 */
public abstract class GraphView {
  /** Makes the library's loops stop early; the library itself never sets it. */
  public static boolean abortFlag;
}
