package app.graph.V;

public interface x {}
