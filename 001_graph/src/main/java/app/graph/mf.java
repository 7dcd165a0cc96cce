package app.graph;

public interface mf {
  /** Installs the profile's extra behaviour on the subject when the profile is activated. */
  void install(ClassRefs subject);
}
