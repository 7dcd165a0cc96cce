package app.graph;

public interface Hq {}
