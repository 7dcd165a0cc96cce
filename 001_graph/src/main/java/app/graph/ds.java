package app.graph;

public interface ds {}
