/*
 * Empty interface, held by ConfigEntry as its shapeStyle component.
 */
package app.graph;

public interface ShapeStyle {}
