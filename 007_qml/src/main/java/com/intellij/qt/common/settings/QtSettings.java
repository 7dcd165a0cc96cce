/*
 * Project service that persists Qt profiles, each naming a Qt folder, together with the current
 * profile's name. The qml and bin folders are derived from the current profile's folder on every
 * call rather than stored. When the platform hands state back through loadState, the service swaps
 * it in and publishes changes on QtSettingsListener.TOPIC. The accessors synchronize on the
 * service, and loadState publishes only after it has left the lock.
 */
package com.intellij.qt.common.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

/**
 * The Qt installations of a project, by profile: each profile names a Qt folder.
 */
@Service(Service.Level.PROJECT)
@State(name = "QtSettings", storages = @Storage("qtSettings.xml"))
public final class QtSettings implements PersistentStateComponent<QtSettings.SettingsState> {
  private final Project myProject;
  private SettingsState myState = new SettingsState();
  // the QML folder last announced to the listeners
  private String myLastQmlPath = "";

  public QtSettings(Project project) {
    myProject = project;
  }

  public static QtSettings getInstance(Project project) {
    return project.getService(QtSettings.class);
  }

  public static class Profile {
    public String qtDir = "";
  }

  public static class SettingsState {
    public String currentProfile = "Default";
    public Map<String, Profile> profiles = new HashMap<>();
  }

  public synchronized String getCurrentProfile() {
    return myState.currentProfile;
  }

  /** The current profile's Qt folder's subfolder, or "" when no Qt folder is set. */
  private String qtSubDir(String name) {
    // A current profile name that is missing from the map counts as an empty Qt folder; the
    // fallback Profile is not added to the map.
    String qtDir = myState.profiles.getOrDefault(myState.currentProfile, new Profile()).qtDir;
    // With qtDir "/opt/Qt/6" and name "qml", this gives "/opt/Qt/6/qml"; the parts are always
    // joined with a forward slash.
    return qtDir.isEmpty() ? "" : qtDir + "/" + name;
  }

  public synchronized String getResultingQmlDir() {
    return qtSubDir("qml");
  }

  public synchronized String getResultingQtBinDir() {
    return qtSubDir("bin");
  }

  public synchronized void checkForDefaultProfileAndAddWhenNeeded(String profileName) {
    // Leaves an existing profile untouched; only an absent name gets a new Profile with an empty
    // folder.
    myState.profiles.putIfAbsent(profileName, new Profile());
  }

  @Override
  public synchronized SettingsState getState() {
    // Returns the live state object itself, so the platform persists the values it currently
    // holds.
    return myState;
  }

  /** Tells the listeners when the current profile or the QML folder changed. */
  @Override
  public void loadState(SettingsState state) {
    String oldProfile;
    String qmlPath;
    boolean qmlPathChanged;
    // The swap and the path comparison happen under the lock, so a getter on another thread sees
    // either the old state or the new one. The listeners then run without the lock held.
    synchronized (this) {
      oldProfile = myState.currentProfile;
      myState = state;
      qmlPath = getResultingQmlDir();
      // Compared with the path last announced, not with the old state's path. For example, a
      // switch to a profile with the same Qt folder fires the profile event but not the path
      // event.
      qmlPathChanged = !qmlPath.equals(myLastQmlPath);
      myLastQmlPath = qmlPath;
    }
    QtSettingsListener publisher = myProject.getMessageBus().syncPublisher(QtSettingsListener.TOPIC);
    // Compares the old state's profile name with the new one; the profile event is published
    // before the path event.
    if (!oldProfile.equals(state.currentProfile)) publisher.onCurrentProfileChanged(state.currentProfile);
    if (qmlPathChanged) publisher.onLastQmlPathChanged(qmlPath);
  }
}
