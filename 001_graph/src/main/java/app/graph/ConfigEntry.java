/*
 * Plain holder for one named configuration's components. Only name is final and set by the
 * constructor. Each component field stays null until it is assigned and can be replaced at any
 * time.
 */
package app.graph;

/**
 * The components of one named realizer configuration.
 */
final class ConfigEntry {
  final String name;
  NodeStyle nodeStyle;
  EdgeStyle edgeStyle;
  LabelStyle labelStyle;
  HotSpotPainter hotSpotPainter;
  BendStyle bendStyle;
  PathHitTester pathHitTester;
  UserDataHandler userDataHandler;
  DataStyle dataStyle;
  ViewStyle viewStyle;
  GroupStyle groupStyle;
  ArrowStyle arrowStyle;
  Connector connector;
  SelfLoopStyle selfLoopStyle;
  HotSpotListener hotSpotListener;
  LineStyle lineStyle;
  ShapeStyle shapeStyle;
  LayerStyle layerStyle;

  ConfigEntry(String name) {
    this.name = name;
  }
}
