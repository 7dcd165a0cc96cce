/*
 * Empty class; ViewTracker attaches to and detaches from instances of it.
 */
package app.graph;

public class View {}
