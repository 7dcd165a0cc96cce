/*
 * Empty class, passed as an argument to BackgroundTask's constructor.
 */
package app.graph;

public class TaskParent {}
