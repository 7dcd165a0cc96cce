package app.graph;

/**
 * An edge item whose value a task computes; busy while the task runs.
 */
class EdgeItem {
  boolean busy;
  Object value;

  void release() {
    busy = false;
  }
}
