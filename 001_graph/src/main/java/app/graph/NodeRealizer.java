package app.graph;

/**
 * A node realizer whose components come from a named {@link ConfigRegistry} entry. The static
 * fields cache the component interface classes.
 */
public abstract class NodeRealizer extends GraphView {
  static Class nodeStyleClass, edgeStyleClass, labelStyleClass, hotSpotPainterClass, bendStyleClass,
      pathHitTesterClass, userDataHandlerClass, dataStyleClass, viewStyleClass, groupStyleClass,
      arrowStyleClass, connectorClass, selfLoopStyleClass, hotSpotListenerClass, lineStyleClass,
      shapeStyleClass, layerStyleClass;

  ConfigEntry config;

  /**
   * Loads a class named as in the library's original package m.d; the classes live in this package.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(NodeRealizer.class.getPackageName() + name.substring("m.d".length()));
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** Lays the node out again after its configuration changed. */
  protected abstract void updateLayout();

  /** Repaints the node. */
  protected abstract void updateView();
}
