/*
 * Gives a yes or no answer per node; HierarchyManager returns its single policy for any graph.
 */
package app.graph;

interface RemovalPolicy {
  boolean acceptRemoval(m.reflect.Node node);
}
