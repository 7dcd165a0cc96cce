/*
 * Empty interface; ProfileConfig holds one in its handlerME field.
 */
package app.graph;

public interface mE {}
