/*
 * Empty interface, held by ConfigEntry as its selfLoopStyle component.
 */
package app.graph;

public interface SelfLoopStyle {}
