/*
 * Empty interface; ProfileConfig holds one in its handlerMu field.
 */
package app.graph;

public interface mu {}
