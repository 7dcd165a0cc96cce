package app.graph;

public interface r4 extends HotSpotListener {}
