package app.graph;

/**
 * Holds points and maps them between absolute and anchor-relative coordinates.
 */
class PointContainer {
  private final CoordinateMapper mapper = new CoordinateMapper();

  CoordinateMapper getCoordinateMapper() {
    return mapper;
  }
}
