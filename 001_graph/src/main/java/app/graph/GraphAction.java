package app.graph;

interface GraphAction {
  /** Does the next part of the work; true once all of it is done. */
  boolean perform();
}
