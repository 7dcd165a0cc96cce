/*
 * Empty marker interface; each ConfigEntry holds one in its arrowStyle field.
 */
package app.graph;

public interface ArrowStyle {}
