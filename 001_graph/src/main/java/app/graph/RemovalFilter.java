/*
 * Step by step, removes a node's edges whose target is the removal root or a marked node, except
 * the excluded node, and stops whenever the owner has pending work.
 */
package app.graph;

final class RemovalFilter implements GraphAction {
  private final m.reflect.Node exclude;
  private final m.reflect.EdgeCursor edges;
  private final NodeRemoval owner;

  RemovalFilter(NodeRemoval owner, m.reflect.Node exclude, m.reflect.Node node) {
    this.owner = owner;
    this.exclude = exclude;
    // The cursor is created once, so each later perform call resumes where the last one stopped.
    this.edges = node.edges();
  }

  /**
   * Removes the remaining qualifying edges while nothing is pending.
   * Returns <code>true</code> once all edges have been processed.
   */
  public boolean perform() {
    boolean abort = GraphView.abortFlag;

    while (edges.ok()) {
      boolean empty = owner.pending.isEmpty();
      // The abort flag is read once per call; when it is set, the call returns true only if work
      // is pending.
      if (abort) return !empty;
      if (!empty) break;

      m.reflect.Edge edge = edges.edge();
      m.reflect.Node otherNode = owner.graph.getNode(edge.target());

      // skip self-loops
      if (!edge.isSelfLoop() &&
          (otherNode == NodeRemoval.getRoot(owner) || owner.marked.get(otherNode.index())) &&
          otherNode != exclude)
        owner.removeEdge(edge);

      edges.next();
    }

    return !edges.ok();
  }
}
