package app.graph;

/**
 * An edge realizer with a {@link ProfileManager} profile. The static fields cache the handler
 * interface classes.
 */
public abstract class ClassRefs extends GraphView {
  static Class classBendHandler, classPathCalculator, classVY, classHL, classT, classRp, classEdgePainter,
      classvY, classRi, classME, classHm, classMu, classVb, classMf, classHA, classVo;

  private ProfileConfig profile;

  static Class loadClass(String name) {
    return NodeRealizer.classForName(name);
  }

  static ProfileConfig getProfile(ClassRefs subject) {
    return subject.profile;
  }

  static void setProfile(ClassRefs subject, ProfileConfig profile) {
    subject.profile = profile;
  }

  /** Lays the edge out and repaints it with the handlers of its new profile. */
  protected abstract void profileChanged();
}
