// Stand-in for the IDE platform's Application: loads every META-INF/NNN-*.xml descriptor on the class path
// and holds the extensions and services they declare, and the message bus.
package com.intellij.openapi.application;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBus;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.net.URL;
import java.util.*;
import java.util.concurrent.*;

public class Application {
  private final Map<String, List<Element>> extensionElements = new LinkedHashMap<>();
  private final Map<String, List<Object>> extensions = new ConcurrentHashMap<>();
  private final List<Element> roots = new ArrayList<>();
  private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
  private final MessageBus messageBus = new MessageBus(null);
  private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "pooled");
    thread.setDaemon(true);
    return thread;
  });

  Application() {
    try {
      Enumeration<URL> dirs = getClass().getClassLoader().getResources("META-INF");
      while (dirs.hasMoreElements()) {
        URL dir = dirs.nextElement();
        if (!dir.getProtocol().equals("file")) continue;
        File[] files = new File(dir.toURI()).listFiles((d, name) -> name.matches("\\d{3}-.*\\.xml"));
        if (files == null) continue;
        Arrays.sort(files);
        for (File file : files) {
          roots.add(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot load plugin descriptors", e);
    }
    for (Element e : getDescriptorElements("extensions")) {
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element ext) {
          extensionElements.computeIfAbsent(e.getAttribute("defaultExtensionNs") + "." + ext.getTagName(), k -> new ArrayList<>()).add(ext);
        }
      }
    }
  }

  /** All elements with this tag in all descriptors. */
  public List<Element> getDescriptorElements(String tag) {
    List<Element> result = new ArrayList<>();
    for (Element root : roots) {
      var nodes = root.getElementsByTagName(tag);
      for (int i = 0; i < nodes.getLength(); i++) result.add((Element)nodes.item(i));
    }
    return result;
  }

  /** The declarations registered at an extension point, in descriptor order. */
  public List<Element> getExtensionElements(String extensionPoint) {
    return extensionElements.getOrDefault(extensionPoint, List.of());
  }

  /** The extension instances of an extension point: declared ones first, then those added at run time. */
  public List<Object> getExtensions(String extensionPoint) {
    return extensions.computeIfAbsent(extensionPoint, ep -> {
      List<Object> result = new CopyOnWriteArrayList<>();
      for (Element e : getExtensionElements(ep)) {
        result.add(newInstance(e.getAttribute("implementation"), null));
      }
      return result;
    });
  }

  public MessageBus getMessageBus() {
    return messageBus;
  }

  public <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(services.computeIfAbsent(serviceClass, c -> createService(c, "com.intellij.applicationService", null)));
  }

  /** Creates a service from its descriptor registration (the one that overrides wins) or, for a light service, its own class. */
  public Object createService(Class<?> serviceClass, String extensionPoint, Project project) {
    String impl = serviceClass.getName();
    for (Element e : getExtensionElements(extensionPoint)) {
      String name = e.hasAttribute("serviceInterface") ? e.getAttribute("serviceInterface") : e.getAttribute("serviceImplementation");
      if (name.equals(serviceClass.getName()) && (impl.equals(name) || e.getAttribute("overrides").equals("true"))) {
        impl = e.getAttribute("serviceImplementation");
      }
    }
    return newInstance(impl, project);
  }

  /** Creates a class from the descriptors through its (Project) or no-arg constructor. */
  public Object newInstance(String className, Project project) {
    try {
      Class<?> c = Class.forName(className, true, getClass().getClassLoader());
      if (project != null) {
        try {
          var constructor = c.getDeclaredConstructor(Project.class);
          constructor.setAccessible(true);
          return constructor.newInstance(project);
        }
        catch (NoSuchMethodException ignored) {
        }
      }
      var constructor = c.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + className, e);
    }
  }

  /** True in unit tests, which set the system property idea.is.unit.test. */
  public boolean isUnitTestMode() {
    return Boolean.getBoolean("idea.is.unit.test");
  }

  public void invokeLater(Runnable runnable) {
    javax.swing.SwingUtilities.invokeLater(runnable);
  }

  public boolean isDispatchThread() {
    return javax.swing.SwingUtilities.isEventDispatchThread();
  }

  public Future<?> executeOnPooledThread(Runnable action) {
    return pool.submit(action);
  }
}
