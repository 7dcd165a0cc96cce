// Stands in for the obfuscated graph library's background work result.
package m.task;

public class TaskResult {
  private final Object value;

  public TaskResult(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }
}
