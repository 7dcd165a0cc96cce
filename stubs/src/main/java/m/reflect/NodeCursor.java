// Stands in for the obfuscated graph library's node cursor.
package m.reflect;

public class NodeCursor extends Cursor<Node> {
  NodeCursor(Node[] nodes) {
    super(nodes);
  }

  public Node node() {
    return current();
  }
}
