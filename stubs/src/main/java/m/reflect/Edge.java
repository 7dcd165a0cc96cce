// Stands in for the obfuscated graph library's directed edge.
package m.reflect;

public class Edge {
  private final Node source;
  private final Node target;

  Edge(Node source, Node target) {
    this.source = source;
    this.target = target;
  }

  public Node source() {
    return source;
  }

  public Node target() {
    return target;
  }

  public boolean isSelfLoop() {
    return source == target;
  }
}
