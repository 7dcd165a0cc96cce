/*
 * Immutable event that carries a node, a segment, an index, an x/y coordinate pair and a flag,
 * with the node also serving as the event source.
 */
package app.graph;

import java.util.EventObject;

public class SegmentEvent extends EventObject {
  private final NodeItem node;
  private final SegmentItem segment;
  private final int index;
  private final double x;
  private final double y;
  private final boolean flag;
  
  public SegmentEvent(NodeItem node, SegmentItem segment, int index, double x, double y, boolean flag) {
    // EventObject rejects a null source, so node must not be null.
    super(node);
    this.node = node;
    this.segment = segment;
    this.index = index;
    this.x = x;
    this.y = y;
    this.flag = flag;
  }
  
  public NodeItem getNode() {
    return node;
  }
  
  public SegmentItem getSegment() {
    return segment;
  }
  
  public int getIndex() {
    return index;
  }
  
  public double getX() {
    return x;
  }
  
  public double getY() {
    return y;
  }
  
  public boolean isFlag() {
    return flag;
  }
}
