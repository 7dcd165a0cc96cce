/*
 * Marker interface; Host extends it, and ViewControl.getViewItem returns one.
 */
package app.graph;

public interface ViewItem {}
