package app.graph;

/**
 * Empty class, passed as the first argument of PointHandler's constructor.
 */
public class Context {}
