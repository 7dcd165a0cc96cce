package app.graph;

/** Tag for the package constructor; always passed as null. */
final class Initializer {}
