/*
 * Empty interface, held by ConfigEntry as its edgeStyle component.
 */
package app.graph;

public interface EdgeStyle {}
