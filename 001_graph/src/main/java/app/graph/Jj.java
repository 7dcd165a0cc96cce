package app.graph;

public interface Jj {}
