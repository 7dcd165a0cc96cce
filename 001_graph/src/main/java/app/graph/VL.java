package app.graph;

public interface VL {}
