// Stand-in for the platform's ExtensionPointName: extensions come from plugin.xml.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginXml;
import org.jdom.Element;

import java.util.*;

public final class ExtensionPointName<T> {
  private final String myName;
  private List<T> myExtensions;

  private ExtensionPointName(String name) {
    myName = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  @SuppressWarnings("unchecked")
  public synchronized List<T> getExtensionList() {
    if (myExtensions == null) {
      myExtensions = new ArrayList<>();
      // Order and id attributes are ignored; the platform sorts extensions by order.
      for (Element element : PluginXml.getExtensions(myName)) {
        String className = element.getAttributeValue("implementation");
        if (className == null) className = element.getAttributeValue("instance");
        myExtensions.add((T)PluginXml.instantiate(className));
      }
    }
    return myExtensions;
  }
}
