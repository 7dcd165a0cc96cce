/*
 * Empty class; a HintValue pairs one with an Options instance.
 */
package app.graph;

public class Hint {}
