/*
 * Callback interface that receives a task's TaskResult through taskCompleted.
 */
package app.graph;

interface TaskListener {
  void taskCompleted(m.task.TaskResult outcome);
}
