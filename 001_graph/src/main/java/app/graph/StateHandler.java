/*
 * Contract with two operations, reset and sync, that take no arguments and return nothing.
 */
package app.graph;

interface StateHandler {
  void reset();

  void sync();
}
