/*
 * Empty interface, held by ConfigEntry as its viewStyle component.
 */
package app.graph;

public interface ViewStyle {}
