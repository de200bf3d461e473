// Stand-in for the platform's JDOMExternalizerUtil: fields as <option name="N" value="V"/>, custom fields as <N value="V"/>.
package com.intellij.openapi.util;

import org.jdom.Element;

public final class JDOMExternalizerUtil {
  public static void writeField(Element root, String name, String value, String defaultValue) {
    if (!value.equals(defaultValue)) root.addContent(new Element("option").setAttribute("name", name).setAttribute("value", value));
  }

  public static String readField(Element parent, String name, String defaultValue) {
    return parent.getChildren("option").stream().filter(option -> name.equals(option.getAttributeValue("name")))
      .map(option -> option.getAttributeValue("value")).findFirst().orElse(defaultValue);
  }

  public static void writeCustomField(Element root, String name, String value) {
    root.addContent(new Element(name).setAttribute("value", value));
  }

  public static String readCustomField(Element parent, String name) {
    Element child = parent.getChild(name);
    return child == null ? null : child.getAttributeValue("value");
  }
}
