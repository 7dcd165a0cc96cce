/*
 * Empty PathCalculator implementation that adds no members of its own.
 */
package app.graph;

public class DefaultPathCalculator implements PathCalculator {}
