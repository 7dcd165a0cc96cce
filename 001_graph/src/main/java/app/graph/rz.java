package app.graph;

public interface rz {}
