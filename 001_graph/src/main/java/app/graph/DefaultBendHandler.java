/*
 * Empty BendHandler implementation that adds no behaviour of its own.
 */
package app.graph;

public class DefaultBendHandler implements BendHandler {}
