/*
 * Empty interface, held by ConfigEntry as its layerStyle component.
 */
package app.graph;

public interface LayerStyle {}
