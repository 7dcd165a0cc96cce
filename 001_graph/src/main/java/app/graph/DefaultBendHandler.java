package app.graph;

public class DefaultBendHandler implements VU {}
