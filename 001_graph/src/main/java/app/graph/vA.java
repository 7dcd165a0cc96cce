package app.graph;

public interface vA {}
