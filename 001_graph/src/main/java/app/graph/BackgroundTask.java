package app.graph;

/**
 * Runs a request for an edge item, which stays busy until the task is done.
 */
abstract class BackgroundTask implements Runnable {
  protected final EdgeItem subject;
  protected m.task.TaskResult outcome;
  private final m.task.TaskRequest request;

  BackgroundTask(GraphEditor owner, TaskParent parent, EdgeItem edge, m.task.TaskRequest request, boolean cancelable) {
    this.subject = edge;
    this.request = request;
    edge.busy = true;
  }

  public void run() {
    try {
      outcome = request.execute();
      if (outcome != null) onResult(outcome);
    } finally {
      done();
    }
  }

  protected abstract void onResult(m.task.TaskResult result);

  protected void done() {
  }
}
