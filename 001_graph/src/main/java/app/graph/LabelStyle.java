/*
 * Empty interface, held by ConfigEntry as its labelStyle component.
 */
package app.graph;

public interface LabelStyle {}
