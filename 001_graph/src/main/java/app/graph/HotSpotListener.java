/*
 * Callback interface that receives a graph view through one accept method.
 */
package app.graph;

public interface HotSpotListener {
  public void accept(GraphView view);
}
