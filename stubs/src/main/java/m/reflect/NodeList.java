// Stands in for the obfuscated graph library's node list.
package m.reflect;

import java.util.ArrayList;

public class NodeList extends ArrayList<Node> {
  public NodeList() {
  }

  public NodeList(NodeList nodes) {
    super(nodes);
  }

  public NodeCursor nodeCursor() {
    return new NodeCursor(toArray(new Node[0]));
  }
}
