/*
 * Empty interface, held by ConfigEntry as its nodeStyle component.
 */
package app.graph;

public interface NodeStyle {}
