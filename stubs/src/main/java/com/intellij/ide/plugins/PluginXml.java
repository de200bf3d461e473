// Stand-in for the IDE's plug-in loader: reads every META-INF/plugin.xml on the class path.
package com.intellij.ide.plugins;

import com.intellij.openapi.util.JDOMUtil;
import org.jdom.Element;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

public final class PluginXml {
  private static Map<String, List<Element>> ourExtensions;

  public static synchronized List<Element> getExtensions(String qualifiedName) {
    if (ourExtensions == null) {
      ourExtensions = new HashMap<>();
      try {
        Enumeration<URL> urls = PluginXml.class.getClassLoader().getResources("META-INF/plugin.xml");
        while (urls.hasMoreElements()) {
          try (InputStream in = urls.nextElement().openStream()) {
            Element root = JDOMUtil.load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Element extensions : root.getChildren("extensions")) {
              String ns = extensions.getAttributeValue("defaultExtensionNs");
              for (Element extension : extensions.getChildren()) {
                ourExtensions.computeIfAbsent(ns + "." + extension.getName(), k -> new ArrayList<>()).add(extension);
              }
            }
          }
        }
      }
      catch (Exception e) {
        throw new IllegalStateException("Cannot read plugin.xml", e);
      }
    }
    return ourExtensions.getOrDefault(qualifiedName, Collections.emptyList());
  }

  public static Object instantiate(String className) {
    try {
      var constructor = Class.forName(className).getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + className, e);
    }
  }
}
