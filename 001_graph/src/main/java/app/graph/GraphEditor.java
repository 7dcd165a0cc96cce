/*
 * apply writes the value straight into the EdgeItem, whatever its busy flag.
 */
package app.graph;

class GraphEditor {
  void apply(EdgeItem subject, Object value) {
    subject.value = value;
  }
}
