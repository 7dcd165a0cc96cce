/*
 * When the tracker is active, detaches it from the old current view and attaches it to the new
 * one, then always records the new view.
 */
package app.graph;

class ViewChangeListener implements CurrentViewListener {
  private final ViewTracker owner;

  ViewChangeListener(ViewTracker owner) {
    this.owner = owner;
  }

  public void currentViewChanged(View newView) {
    if (ViewTracker.isActive(owner)) {
      owner.detach(ViewTracker.getCurrentView(owner));
      owner.attach(newView);
    }

    ViewTracker.setCurrentView(owner, newView);
  }
}
