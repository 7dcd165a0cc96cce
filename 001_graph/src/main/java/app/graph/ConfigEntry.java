package app.graph;

/**
 * The components of one named realizer configuration.
 */
final class ConfigEntry {
  final String name;
  NodeStyle nodeStyle;
  EdgeStyle edgeStyle;
  LabelStyle labelStyle;
  p hotSpotPainter;
  BendStyle bendStyle;
  r0 pathHitTester;
  Vo userDataHandler;
  DataStyle dataStyle;
  ViewStyle viewStyle;
  GroupStyle groupStyle;
  ArrowStyle arrowStyle;
  app.graph.V.x connector;
  SelfLoopStyle selfLoopStyle;
  r4 hotSpotListener;
  LineStyle lineStyle;
  ShapeStyle shapeStyle;
  LayerStyle layerStyle;

  ConfigEntry(String name) {
    this.name = name;
  }
}
