package app.graph;

public interface VU {}
