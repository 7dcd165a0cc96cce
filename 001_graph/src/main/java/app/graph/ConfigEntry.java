package app.graph;

/**
 * The components of one named realizer configuration.
 */
final class ConfigEntry {
  final String name;
  Hq nodeStyle;
  Ha edgeStyle;
  VL labelStyle;
  p hotSpotPainter;
  Jj bendStyle;
  r0 pathHitTester;
  Vo userDataHandler;
  ds dataStyle;
  vA viewStyle;
  mU groupStyle;
  JN arrowStyle;
  app.graph.V.x connector;
  HJ selfLoopStyle;
  r4 hotSpotListener;
  rz lineStyle;
  J6 shapeStyle;
  rx layerStyle;

  ConfigEntry(String name) {
    this.name = name;
  }
}
