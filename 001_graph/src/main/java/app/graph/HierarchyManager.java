package app.graph;

/**
 * Owns the policy deciding which nodes a {@link ChildCollector} removes; null accepts all.
 */
class HierarchyManager {
  private final RemovalPolicy policy;

  HierarchyManager(RemovalPolicy policy) {
    this.policy = policy;
  }

  static RemovalPolicy getRemovalPolicy(HierarchyManager owner, m.reflect.Graph subject) {
    return owner.policy;
  }

  /** The node as it is in subject, or null when subject does not hold it. */
  static m.reflect.Node resolveNode(HierarchyManager owner, m.reflect.Graph origin, m.reflect.Node node, m.reflect.Graph subject) {
    return subject.getNode(node);
  }
}
