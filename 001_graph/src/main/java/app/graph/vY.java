/*
 * Empty interface; ProfileConfig holds one in its handlervY field.
 */
package app.graph;

public interface vY {}
