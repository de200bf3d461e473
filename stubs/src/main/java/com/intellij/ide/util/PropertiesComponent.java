// Stand-in for the platform's PropertiesComponent: application-wide values, stored in options.xml.
package com.intellij.ide.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.*;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service
@State(name = "PropertiesComponent", storages = @Storage("options.xml"))
public final class PropertiesComponent implements PersistentStateComponent<PropertiesComponent> {
  public final Map<String, String> values = new ConcurrentHashMap<>();

  public static PropertiesComponent getInstance() {
    return ApplicationManager.getApplication().getService(PropertiesComponent.class);
  }

  public static PropertiesComponent getInstance(Project project) {
    return project.getService(PropertiesComponent.class);
  }

  public boolean getBoolean(String key) {
    return Boolean.parseBoolean(values.get(key));
  }

  public void setValue(String key, boolean value) {
    values.put(key, String.valueOf(value));
  }

  public String getValue(String key) {
    return values.get(key);
  }

  public void setValue(String key, String value) {
    // A null value throws NullPointerException from ConcurrentHashMap here, whereas the platform
    // removes the key.
    values.put(key, value);
  }

  @Override
  public PropertiesComponent getState() {
    return this;
  }

  @Override
  public void loadState(PropertiesComponent state) {
    XmlSerializerUtil.copyBean(state, this);
  }
}
