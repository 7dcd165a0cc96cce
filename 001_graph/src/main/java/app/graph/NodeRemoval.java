package app.graph;

/**
 * What the edge removal steps share: the graph, its root, the marked nodes and the actions
 * still pending.
 */
class NodeRemoval {
  final m.reflect.Graph graph;
  final java.util.BitSet marked = new java.util.BitSet();
  final java.util.Deque<GraphAction> pending = new java.util.ArrayDeque<>();
  private final m.reflect.Node root;

  NodeRemoval(m.reflect.Graph graph, m.reflect.Node root) {
    this.graph = graph;
    this.root = root;
  }

  static m.reflect.Node getRoot(NodeRemoval owner) {
    return owner.root;
  }

  void removeEdge(m.reflect.Edge edge) {
    graph.removeEdge(edge);
  }
}
