/*
 * Mutable holder for one named profile's handlers. The name is fixed at construction, and each
 * handler field starts null until it is set.
 */
package app.graph;

/**
 * The handlers of one named edge profile.
 */
final class ProfileConfig {
  final String name;
  VY handlerVY;
  HL handlerHL;
  T handlerT;
  rp handlerRp;
  EdgePainter edgePainter;
  PathCalculator pathCalculator;
  vY handlervY;
  ri handlerRi;
  mE handlerME;
  hm handlerHm;
  BendHandler bendHandler;
  mu handlerMu;
  Vb handlerVb;
  mf handlerMf;
  HA handlerHA;
  vo handlerVo;

  ProfileConfig(String name) {
    this.name = name;
  }
}
