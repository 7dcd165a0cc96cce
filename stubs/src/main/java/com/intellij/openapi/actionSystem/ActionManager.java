// Stand-in for the IDE platform's ActionManager: the descriptors' actions and groups, created on first use.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.application.ApplicationManager;
import org.w3c.dom.Element;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ActionManager {
  private static ActionManager instance;
  private final Map<String, AnAction> actions = new ConcurrentHashMap<>();

  public static synchronized ActionManager getInstance() {
    if (instance == null) {
      instance = new ActionManager();
      var app = ApplicationManager.getApplication();
      for (String tag : new String[]{"group", "action"}) {
        for (Element e : app.getDescriptorElements(tag)) {
          AnAction action = e.hasAttribute("class") ? (AnAction)app.newInstance(e.getAttribute("class"), null) : new DefaultActionGroup();
          if (e.hasAttribute("text")) action.getTemplatePresentation().setText(e.getAttribute("text"));
          instance.registerAction(e.getAttribute("id"), action);
          var adds = e.getElementsByTagName("add-to-group");
          for (int i = 0; i < adds.getLength(); i++) {
            String group = ((Element)adds.item(i)).getAttribute("group-id");
            ((DefaultActionGroup)instance.actions.computeIfAbsent(group, g -> new DefaultActionGroup())).add(action);
          }
        }
      }
    }
    return instance;
  }

  public AnAction getAction(String id) {
    return actions.get(id);
  }

  public void registerAction(String id, AnAction action) {
    actions.putIfAbsent(id, action);
  }
}
