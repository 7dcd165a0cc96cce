/*
 * A background task whose result values the editor applies to its subject; when done, it releases
 * the subject, then notifies the listener and the done callback.
 */
package app.graph;

class CallbackTask extends BackgroundTask {
  private final TaskListener listener;
  private final Runnable doneListener;
  private final GraphEditor owner;

  CallbackTask(GraphEditor owner, TaskParent parent, EdgeItem edge, m.task.TaskRequest request, boolean cancelable, TaskListener listener, Runnable doneListener) {
    super(owner, parent, edge, request, cancelable);
    this.owner = owner;
    this.listener = listener;
    this.doneListener = doneListener;
  }

  protected void onResult(m.task.TaskResult result) {
    owner.apply(subject, result.getValue());
  }

  protected void done()
  {
    super.done();

    subject.release();

    // The listener is skipped when there is no outcome.
    if (outcome != null && listener != null) listener.taskCompleted(outcome);

    if (doneListener != null) doneListener.run();
  }
}
