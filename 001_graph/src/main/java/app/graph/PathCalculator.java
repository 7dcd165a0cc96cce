/*
 * Empty interface; DefaultPathCalculator implements it and ProfileConfig keeps one.
 */
package app.graph;

public interface PathCalculator {}
