/*
 * Empty interface, passed to EdgePainter.paint together with the edge view, shape and graphics.
 */
package app.graph;

public interface PaintContext {}
