/*
 * Empty interface, held by ConfigEntry as its groupStyle component.
 */
package app.graph;

public interface GroupStyle {}
