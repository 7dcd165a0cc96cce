package app.graph;

public interface J6 {}
