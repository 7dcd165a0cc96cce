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
  r8 handlerR8;
  u pathCalculator;
  vY handlervY;
  ri handlerRi;
  mE handlerME;
  hm handlerHm;
  VU bendHandler;
  mu handlerMu;
  Vb handlerVb;
  mf handlerMf;
  HA handlerHA;
  vo handlerVo;

  ProfileConfig(String name) {
    this.name = name;
  }
}
