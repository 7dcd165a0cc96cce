package app.graph;

public interface rx {}
