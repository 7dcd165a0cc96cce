package app.graph;

public interface HJ {}
