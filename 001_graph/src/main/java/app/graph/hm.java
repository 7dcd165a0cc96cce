/*
 * Empty interface; ProfileConfig holds one in its handlerHm field.
 */
package app.graph;

public interface hm {}
