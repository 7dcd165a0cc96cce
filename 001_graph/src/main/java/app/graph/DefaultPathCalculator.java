package app.graph;

public class DefaultPathCalculator implements u {}
