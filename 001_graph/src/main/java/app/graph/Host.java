package app.graph;

/**
 * Marker interface that extends ViewItem and adds no members.
 */
public interface Host extends ViewItem {}
