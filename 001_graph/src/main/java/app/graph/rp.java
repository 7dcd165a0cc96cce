/*
 * Empty interface; ProfileConfig holds one in its handlerRp field.
 */
package app.graph;

public interface rp {}
