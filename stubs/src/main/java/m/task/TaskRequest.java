// Stands in for the obfuscated graph library's background work request.
package m.task;

import java.util.function.Supplier;

public class TaskRequest {
  private final Supplier<?> work;

  public TaskRequest(Supplier<?> work) {
    this.work = work;
  }

  public TaskResult execute() {
    return new TaskResult(work.get());
  }
}
