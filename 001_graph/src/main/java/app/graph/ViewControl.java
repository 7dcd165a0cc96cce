/*
 * Contract that exposes a ViewItem, plus refresh and reset operations.
 */
package app.graph;

interface ViewControl {
  ViewItem getViewItem();

  void refresh();

  void reset();
}
