// Stands in for the obfuscated graph library's view base: refresh and reset in a prepare and a complete step.
package m.view;

import java.awt.Component;

public class ViewSupport {
  private final Object item;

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
  }

  protected void completeRefresh() {
    repaint();
  }

  protected void prepareReset() {
  }

  protected void completeReset() {
    repaint();
  }

  private void repaint() {
    if (item instanceof Component) ((Component) item).repaint();
  }
}
