// Stands in for the obfuscated graph library's graph: nodes and directed edges.
package m.reflect;

import java.util.ArrayList;
import java.util.List;

public class Graph {
  private final List<Node> nodes = new ArrayList<>();
  final List<Edge> edges = new ArrayList<>();
  private int created;

  public Node createNode() {
    Node node = new Node(this, created++);
    nodes.add(node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(source, target);
    edges.add(edge);
    return edge;
  }

  /** Also removes the node's edges. */
  public void removeNode(Node node) {
    if (nodes.remove(node)) edges.removeIf(e -> e.source() == node || e.target() == node);
  }

  public void removeEdge(Edge edge) {
    edges.remove(edge);
  }

  /** The node itself when this graph holds it, else null. */
  public Node getNode(Node node) {
    return nodes.contains(node) ? node : null;
  }

  public int nodeCount() {
    return nodes.size();
  }

  public int edgeCount() {
    return edges.size();
  }
}
