// Stands in for the obfuscated graph library's view base: refresh and reset in a prepare and a complete step.
package m.view;

import java.awt.Component;

public class ViewSupport {
  private final Object item;
  protected boolean refreshPending;
  protected boolean resetPending;

  public ViewSupport(Object item) {
    this.item = item;
  }

  public Object getItem() {
    return item;
  }

  protected boolean isDeferred() {
    return false;
  }

  protected void prepareRefresh() {
    refreshPending = true;
  }

  protected void completeRefresh() {
    refreshPending = false;
    repaint();
  }

  protected void prepareReset() {
    resetPending = true;
  }

  protected void completeReset() {
    resetPending = false;
    repaint();
  }

  public void reset() {
    prepareReset();
    completeReset();
  }

  private void repaint() {
    if (item instanceof Component) ((Component) item).repaint();
  }
}
