// Stands in for the obfuscated graph library's cursor: walks a fixed copy of its items.
package m.reflect;

public abstract class Cursor<E> {
  private final E[] items;
  private int at;

  Cursor(E[] items) {
    this.items = items;
  }

  public boolean ok() {
    return at < items.length;
  }

  public void next() {
    at++;
  }

  E current() {
    return items[at];
  }
}
