/*
 * Works per graph: addChild returns a Collector, and clearChildren takes the graph.
 */
package app.graph;

interface Collector {
  Collector addChild(m.reflect.Graph subject);

  void clearChildren(m.reflect.Graph subject);
}
