/*
 * Empty interface; ConfigEntry holds one as its dataStyle component.
 */
package app.graph;

public interface DataStyle {}
