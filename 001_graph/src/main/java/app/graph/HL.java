/*
 * Empty interface; ProfileConfig holds one in its handlerHL field.
 */
package app.graph;

public interface HL {}
