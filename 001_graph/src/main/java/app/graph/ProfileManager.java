package app.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <code>ProfileManager</code> keeps named profiles of handlers. A profile is
 * registered from a map of handler types to handler instances and can then be
 * activated for a subject using its name. Every profile needs a {@code PathCalculator}
 * and a {@code BendHandler}.
 */
public final class ProfileManager {

  /**
   * The profile named "DEFAULT", holding the default bend handler and path
   * calculator.
   */
  private final ProfileConfig defaultProfile = new ProfileConfig("DEFAULT");

  /**
   * Registry of profiles keyed by name; registering an existing name replaces its entry.
   */
  Map profiles;

  /**
   * Read-only live view of the keys of profiles, so it follows later register and unregister
   * calls.
   */
  Set profileNames;

  /**
   * defaultProfile is never put into profiles, so it is not listed in profileNames and activate
   * rejects "DEFAULT" unless a profile of that name is registered.
   */
  private ProfileManager() {
    defaultProfile.bendHandler = new DefaultBendHandler();
    defaultProfile.pathCalculator = new DefaultPathCalculator();
    profiles = new HashMap();
    // Must run after profiles is assigned: the view wraps that map's key set and would go stale if
    // profiles were replaced.
    profileNames = Collections.unmodifiableSet(profiles.keySet());
  }

  /**
   * Returns a handler registry with the default bend handler and path
   * calculator registered.
   *
   * @return a fresh {@link Map} instance.
   */
  public Map getDefaultHandlers() {
    // A new map with new handler instances on every call, so changes a caller makes do not reach
    // other callers.
    Map handlers = new HashMap();

    // Each ClassRefs class field is loaded on first use and reused after that; the same pattern
    // repeats below.
    handlers.put(ClassRefs.classBendHandler == null ? (ClassRefs.classBendHandler = ClassRefs.loadClass("m.d.BendHandler")) : ClassRefs.classBendHandler, new DefaultBendHandler());
    handlers.put(ClassRefs.classPathCalculator == null ? (ClassRefs.classPathCalculator = ClassRefs.loadClass("m.d.PathCalculator")) : ClassRefs.classPathCalculator, new DefaultPathCalculator());

    return handlers;
  }

  /**
   * Builds a profile from handlers keyed by type. Types missing from the map leave their field
   * null, and a value of the wrong type fails its cast with ClassCastException.
   */
  public void register(String profileName, Map handlers) {
    ProfileConfig profileConfig = new ProfileConfig(profileName);
    profileConfig.handlerVY = (VY)handlers.get(ClassRefs.classVY == null ? (ClassRefs.classVY = ClassRefs.loadClass("m.d.VY")) : ClassRefs.classVY);
    profileConfig.handlerHL = (HL)handlers.get(ClassRefs.classHL == null ? (ClassRefs.classHL = ClassRefs.loadClass("m.d.HL")) : ClassRefs.classHL);
    profileConfig.handlerT = (T)handlers.get(ClassRefs.classT == null ? (ClassRefs.classT = ClassRefs.loadClass("m.d.T")) : ClassRefs.classT);
    profileConfig.handlerRp = (rp)handlers.get(ClassRefs.classRp == null ? (ClassRefs.classRp = ClassRefs.loadClass("m.d.rp")) : ClassRefs.classRp);
    profileConfig.edgePainter = (EdgePainter)handlers.get(ClassRefs.classEdgePainter == null ? (ClassRefs.classEdgePainter = ClassRefs.loadClass("m.d.EdgePainter")) : ClassRefs.classEdgePainter);
    profileConfig.pathCalculator = (PathCalculator)handlers.get(ClassRefs.classPathCalculator == null ? (ClassRefs.classPathCalculator = ClassRefs.loadClass("m.d.PathCalculator")) : ClassRefs.classPathCalculator);
    profileConfig.handlervY = (vY)handlers.get(ClassRefs.classvY == null ? (ClassRefs.classvY = ClassRefs.loadClass("m.d.vY")) : ClassRefs.classvY);
    profileConfig.handlerRi = (ri)handlers.get(ClassRefs.classRi == null ? (ClassRefs.classRi = ClassRefs.loadClass("m.d.ri")) : ClassRefs.classRi);
    profileConfig.handlerME = (mE)handlers.get(ClassRefs.classME == null ? (ClassRefs.classME = ClassRefs.loadClass("m.d.mE")) : ClassRefs.classME);
    profileConfig.handlerHm = (hm)handlers.get(ClassRefs.classHm == null ? (ClassRefs.classHm = ClassRefs.loadClass("m.d.hm")) : ClassRefs.classHm);
    profileConfig.bendHandler = (BendHandler)handlers.get(ClassRefs.classBendHandler == null ? (ClassRefs.classBendHandler = ClassRefs.loadClass("m.d.BendHandler")) : ClassRefs.classBendHandler);
    profileConfig.handlerMu = (mu)handlers.get(ClassRefs.classMu == null ? (ClassRefs.classMu = ClassRefs.loadClass("m.d.mu")) : ClassRefs.classMu);
    profileConfig.handlerVb = (Vb)handlers.get(ClassRefs.classVb == null ? (ClassRefs.classVb = ClassRefs.loadClass("m.d.Vb")) : ClassRefs.classVb);
    profileConfig.handlerMf = (mf)handlers.get(ClassRefs.classMf == null ? (ClassRefs.classMf = ClassRefs.loadClass("m.d.mf")) : ClassRefs.classMf);
    profileConfig.handlerHA = (HA)handlers.get(ClassRefs.classHA == null ? (ClassRefs.classHA = ClassRefs.loadClass("m.d.HA")) : ClassRefs.classHA);
    profileConfig.handlerVo = (vo)handlers.get(ClassRefs.classVo == null ? (ClassRefs.classVo = ClassRefs.loadClass("m.d.vo")) : ClassRefs.classVo);
    
    // Both checks run before the put, so a rejected profile never replaces an existing profile of
    // the same name.
    if (profileConfig.pathCalculator == null) throw new IllegalArgumentException("Need PathCalculator instance!");
    if (profileConfig.bendHandler == null) throw new IllegalArgumentException("Need BendHandler instance!");

    profiles.put(profileName, profileConfig);
  }

  /**
   * Returns the handler registered under <code>handlerType</code> in the
   * profile specified by <code>profileName</code>.
   *
   * @param profileName the profile to search in.
   * @param handlerType the handler type to look up.
   * @return the handler instance or <code>null</code> if not available.
   */
  public Object getHandler(String profileName, Class handlerType) {
    // Unknown profile names yield null.
    ProfileConfig config = (ProfileConfig)profiles.get(profileName);

    if (config == null) return null;
    // Matches by class identity, so a subclass key finds nothing; unmatched types fall through to
    // null.
    if (handlerType == (ClassRefs.classVY == null ? (ClassRefs.classVY = ClassRefs.loadClass("m.d.VY")) : ClassRefs.classVY)) return config.handlerVY;
    if (handlerType == (ClassRefs.classHL == null ? (ClassRefs.classHL = ClassRefs.loadClass("m.d.HL")) : ClassRefs.classHL)) return config.handlerHL;
    if (handlerType == (ClassRefs.classT == null ? (ClassRefs.classT = ClassRefs.loadClass("m.d.T")) : ClassRefs.classT)) return config.handlerT;
    if (handlerType == (ClassRefs.classRp == null ? (ClassRefs.classRp = ClassRefs.loadClass("m.d.rp")) : ClassRefs.classRp)) return config.handlerRp;
    if (handlerType == (ClassRefs.classEdgePainter == null ? (ClassRefs.classEdgePainter = ClassRefs.loadClass("m.d.EdgePainter")) : ClassRefs.classEdgePainter)) return config.edgePainter;
    if (handlerType == (ClassRefs.classPathCalculator == null ? (ClassRefs.classPathCalculator = ClassRefs.loadClass("m.d.PathCalculator")) : ClassRefs.classPathCalculator)) return config.pathCalculator;
    if (handlerType == (ClassRefs.classvY == null ? (ClassRefs.classvY = ClassRefs.loadClass("m.d.vY")) : ClassRefs.classvY)) return config.handlervY;
    if (handlerType == (ClassRefs.classRi == null ? (ClassRefs.classRi = ClassRefs.loadClass("m.d.ri")) : ClassRefs.classRi)) return config.handlerRi;
    if (handlerType == (ClassRefs.classME == null ? (ClassRefs.classME = ClassRefs.loadClass("m.d.mE")) : ClassRefs.classME)) return config.handlerME;
    if (handlerType == (ClassRefs.classHm == null ? (ClassRefs.classHm = ClassRefs.loadClass("m.d.hm")) : ClassRefs.classHm)) return config.handlerHm;
    if (handlerType == (ClassRefs.classBendHandler == null ? (ClassRefs.classBendHandler = ClassRefs.loadClass("m.d.BendHandler")) : ClassRefs.classBendHandler)) return config.bendHandler;
    if (handlerType == (ClassRefs.classMu == null ? (ClassRefs.classMu = ClassRefs.loadClass("m.d.mu")) : ClassRefs.classMu)) return config.handlerMu;
    if (handlerType == (ClassRefs.classVb == null ? (ClassRefs.classVb = ClassRefs.loadClass("m.d.Vb")) : ClassRefs.classVb)) return config.handlerVb;
    if (handlerType == (ClassRefs.classMf == null ? (ClassRefs.classMf = ClassRefs.loadClass("m.d.mf")) : ClassRefs.classMf)) return config.handlerMf;
    if (handlerType == (ClassRefs.classHA == null ? (ClassRefs.classHA = ClassRefs.loadClass("m.d.HA")) : ClassRefs.classHA)) return config.handlerHA;
    if (handlerType == (ClassRefs.classVo == null ? (ClassRefs.classVo = ClassRefs.loadClass("m.d.vo")) : ClassRefs.classVo)) return config.handlerVo;

    return null;
  }
  
  ProfileConfig getDefaultProfile() {
    return defaultProfile;
  }

  /**
   * Activates the profile registered under <code>profileName</code> for the
   * given subject. If no profile is registered under that name, an
   * {@code IllegalArgumentException} is thrown. Nothing happens if the
   * profile is already active for the subject.
   *
   * @param subject the instance to activate the profile for.
   * @param profileName the name of a registered profile.
   */
  public void activate(ClassRefs subject, String profileName) {
    ProfileConfig config = (ProfileConfig)profiles.get(profileName);

    if (config == null) {
      throw new IllegalArgumentException();
    }

    // Identity check: activating the profile that is already active does nothing, and neither
    // install nor profileChanged runs.
    if (ClassRefs.getProfile(subject) != config) {
      ClassRefs.setProfile(subject, config);
      // The mf handler is installed after the new profile is set and before the subject is
      // notified.
      if (ClassRefs.getProfile(subject).handlerMf != null) ClassRefs.getProfile(subject).handlerMf.install(subject);
      subject.profileChanged();
      // If abortFlag is set, the exception comes after the switch and the notification, and the
      // switch is not undone.
      if (GraphView.abortFlag) throw new IllegalArgumentException();
    }
  }

  /**
   * Returns the same live read-only view every time.
   */
  public Set getProfileNames() {
    return profileNames;
  }

  /**
   * Only drops the name from the registry; an absent name is ignored.
   */
  public void unregister(String profileName) {
    profiles.remove(profileName);
  }

  ProfileManager(ProfileManagerAccess access) {
    this();
  }
}
