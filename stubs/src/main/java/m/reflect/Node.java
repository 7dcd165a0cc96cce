// Stands in for the obfuscated graph library's node.
package m.reflect;

public class Node {
  private final Graph graph;
  private final int index;

  Node(Graph graph, int index) {
    this.graph = graph;
    this.index = index;
  }

  /** The creation index, fixed for the node's life. */
  public int index() {
    return index;
  }

  /** The edges in and out of this node, as they are now. */
  public EdgeCursor edges() {
    return new EdgeCursor(graph.edges.stream().filter(e -> e.source() == this || e.target() == this).toArray(Edge[]::new));
  }
}
