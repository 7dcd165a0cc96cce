package app.graph;

public interface mU {}
