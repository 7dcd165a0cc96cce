/*
 * Empty interface; ProfileConfig holds one in its handlerHA field.
 */
package app.graph;

public interface HA {}
