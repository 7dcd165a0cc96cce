package app.graph;

/**
 * Follows the current view: while active, it is attached to that view.
 */
abstract class ViewTracker {
  private boolean active;
  private View currentView;

  static boolean isActive(ViewTracker tracker) {
    return tracker.active;
  }

  static View getCurrentView(ViewTracker tracker) {
    return tracker.currentView;
  }

  static void setCurrentView(ViewTracker tracker, View view) {
    tracker.currentView = view;
  }

  void setActive(boolean active) {
    if (this.active == active) return;
    this.active = active;
    if (active) attach(currentView);
    else detach(currentView);
  }

  /** The view may be null when there is no current view. */
  protected abstract void attach(View view);

  protected abstract void detach(View view);
}
