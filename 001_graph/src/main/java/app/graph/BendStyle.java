/*
 * Empty interface, held by ConfigEntry as its bendStyle component.
 */
package app.graph;

public interface BendStyle {}
