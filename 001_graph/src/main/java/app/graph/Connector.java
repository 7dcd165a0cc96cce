/*
 * Empty interface; ConfigEntry keeps one in its connector field.
 */
package app.graph;

public interface Connector {}
