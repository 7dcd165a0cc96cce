/*
 * Empty class with no fields or methods.
 */
package app.graph;

public class NodeItem {}
