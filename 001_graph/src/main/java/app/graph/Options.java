/*
 * Empty class; a HintValue pairs an instance with a Hint.
 */
package app.graph;

public class Options {}
