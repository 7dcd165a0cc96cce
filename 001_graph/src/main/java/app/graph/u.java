package app.graph;

public interface u {}
