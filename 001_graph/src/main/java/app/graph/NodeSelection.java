package app.graph;

/**
 * Selected nodes in order, with their indices marked.
 */
class NodeSelection extends m.reflect.NodeList {
  final java.util.BitSet marked = new java.util.BitSet();
}
