/*
 * Empty interface; ProfileConfig holds one in its handlerRi field.
 */
package app.graph;

public interface ri {}
