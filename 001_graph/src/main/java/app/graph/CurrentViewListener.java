/*
 * Callback interface that receives the new View through currentViewChanged.
 */
package app.graph;

interface CurrentViewListener {
  void currentViewChanged(View newView);
}
