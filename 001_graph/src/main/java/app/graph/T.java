/*
 * Empty interface; ProfileConfig holds one in its handlerT field.
 */
package app.graph;

public interface T {}
