package app.graph;

public interface r0 extends PathHitTester {}
