package app.graph;

public interface JN {}
