/*
 * Empty interface; ProfileConfig holds one in its handlerVY field.
 */
package app.graph;

public interface VY {}
