/*
 * Empty interface; ProfileConfig holds one in its handlerVb field.
 */
package app.graph;

public interface Vb {}
