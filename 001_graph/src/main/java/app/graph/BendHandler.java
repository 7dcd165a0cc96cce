/*
 * Empty interface; DefaultBendHandler implements it and ProfileConfig holds one as bendHandler.
 */
package app.graph;

public interface BendHandler {}
