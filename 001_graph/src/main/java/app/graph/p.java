package app.graph;

public interface p extends HotSpotPainter {}
