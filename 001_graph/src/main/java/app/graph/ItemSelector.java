/*
 * Action that marks a node's index in the owning selection, adds the node, and always reports
 * success.
 */
package app.graph;

final class ItemSelector implements GraphAction {
  private final m.reflect.Node item;
  private final NodeSelection owner;

  ItemSelector(NodeSelection owner, m.reflect.Node item) {
    this.owner = owner;
    this.item = item;
  }

  public boolean perform() {
    owner.marked.set(item.index());
    owner.add(item);
    return true;
  }
}
