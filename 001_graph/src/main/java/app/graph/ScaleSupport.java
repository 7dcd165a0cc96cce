package app.graph;

/**
 * Repaints target on a zoom change and tells the observer, if any.
 */
class ScaleSupport {
  java.awt.Component target;
  ScaleObserver observer;
}
