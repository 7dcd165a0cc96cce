/*
 * Abstract Collector tied to one origin graph that holds a node list. Every constructor ends in
 * the one that takes a NodeList, which means the single-node form builds the list first. Its add
 * call then makes that node the first entry.
 */
package app.graph;

/**
 * Collects nodes of the origin graph.
 */
abstract class NodeCollector implements Collector {
  protected final m.reflect.Graph origin;
  protected final m.reflect.NodeList nodes;

  NodeCollector(m.reflect.Graph origin) {
    this(origin, new m.reflect.NodeList());
  }

  NodeCollector(m.reflect.Graph origin, m.reflect.Node node) {
    this(origin);
    add(node);
  }

  NodeCollector(m.reflect.Graph origin, m.reflect.NodeList nodes) {
    this.origin = origin;
    this.nodes = new m.reflect.NodeList(nodes);
  }

  void add(m.reflect.Node node) {
    nodes.add(node);
  }
}
