package app.graph;

public interface Ha {}
