package app.graph;

/**
 * A {@code NodeCollector} owned by a {@code HierarchyManager}. When handed a
 * graph, it removes the nodes accepted by the owner's removal policy from
 * that graph, optionally collecting them in a new {@code ChildCollector}.
 */
final class ChildCollector extends NodeCollector {
  /** A reference to the holding {@link HierarchyManager}. */
  private final HierarchyManager owner;

  /**
   * Creates a new instance for a specific graph.
   *
   * @param subject the graph instance.
   */
  ChildCollector(HierarchyManager owner, m.reflect.Graph subject) {
    super(subject);
    this.owner = owner;
  }

  /**
   * Creates a new instance for a specific graph and node.
   *
   * @param subject the graph to use.
   */
  ChildCollector(HierarchyManager owner, m.reflect.Graph subject, m.reflect.Node node) {
    super(subject, node);
    this.owner = owner;
  }

  /**
   * Creates a new instance for a specific graph and node list.
   *
   * @param subject the graph to use.
   */
  ChildCollector(HierarchyManager owner, m.reflect.Graph subject, m.reflect.NodeList nodes) {
    super(subject, nodes);
    this.owner = owner;
  }

  /**
   * Moves the qualifying nodes out of subject into a new collector and returns it.
   */
  public Collector addChild(m.reflect.Graph subject) {
    ChildCollector children = new ChildCollector(owner, subject);
    attachChildren(subject, children);
    return children;
  }

  /**
   * Removes the same nodes as addChild but keeps none of them.
   */
  public void clearChildren(m.reflect.Graph subject) {
    attachChildren(subject, null);
  }

  /**
   * A null removal policy accepts every node, and nodes that resolveNode maps to null are skipped.
   */
  private void attachChildren(m.reflect.Graph subject, ChildCollector newChildren) {
    // Read once; when set, the loop stops after the first node.
    boolean abort = GraphView.abortFlag;
    RemovalPolicy policy = HierarchyManager.getRemovalPolicy(owner, subject);
    m.reflect.NodeCursor childIt = nodes.nodeCursor();

    while (childIt.ok()) {
      if (policy == null || policy.acceptRemoval(childIt.node())) {
        m.reflect.Node node = HierarchyManager.resolveNode(owner, origin, childIt.node(), subject);

        if (node != null) {
          subject.removeNode(node);
          if (newChildren != null) newChildren.add(node);
        }
      }

      // Walks this collector's own nodes, not subject, so removing from subject does not disturb
      // the cursor.
      childIt.next();

      if (abort) break;
    }
  }
}
