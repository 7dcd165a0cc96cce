// Stands in for the obfuscated graph library's edge cursor.
package m.reflect;

public class EdgeCursor extends Cursor<Edge> {
  EdgeCursor(Edge[] edges) {
    super(edges);
  }

  public Edge edge() {
    return current();
  }
}
