/*
 * Empty interface, held by ConfigEntry as its lineStyle component.
 */
package app.graph;

public interface LineStyle {}
