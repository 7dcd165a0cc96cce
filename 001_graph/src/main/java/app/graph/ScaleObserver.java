package app.graph;

/**
 * Single-callback interface; ScaleSupport holds one in its observer field.
 */
interface ScaleObserver {
  void scaleChanged();
}
