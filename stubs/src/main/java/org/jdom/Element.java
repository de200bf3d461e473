// Stand-in for the platform's org.jdom Element: a plain XML element tree.
package org.jdom;

import java.util.*;

public class Element {
  private final String myName;
  private final String myNamespace;
  private final Map<String, String> myAttributes = new LinkedHashMap<>();
  private final List<Element> myChildren = new ArrayList<>();
  private String myText = "";

  /**
   * Takes any name, while JDOM throws IllegalNameException on a name that is not legal XML.
   */
  public Element(String name) {
    this(name, Namespace.NO_NAMESPACE);
  }

  public Element(String name, Namespace namespace) {
    myName = name;
    myNamespace = namespace.getURI();
  }

  public String getName() {
    return myName;
  }

  public String getText() {
    return myText;
  }

  /**
   * Keeps the child elements, while JDOM's setText removes all existing content.
   */
  public Element setText(String text) {
    myText = text;
    return this;
  }

  public String getAttributeValue(String name) {
    return myAttributes.get(name);
  }

  public Map<String, String> getAttributes() {
    return myAttributes;
  }

  public Element setAttribute(String name, String value) {
    myAttributes.put(name, value);
    return this;
  }

  public Element addContent(Element child) {
    myChildren.add(child);
    return this;
  }

  public List<Element> getChildren() {
    return myChildren;
  }

  public List<Element> getChildren(String name) {
    return getChildren(name, Namespace.NO_NAMESPACE);
  }

  public List<Element> getChildren(String name, Namespace namespace) {
    List<Element> result = new ArrayList<>();
    for (Element child : myChildren) {
      if (child.myName.equals(name) && child.myNamespace.equals(namespace.getURI())) result.add(child);
    }
    return result;
  }

  public Element getChild(String name) {
    return getChild(name, Namespace.NO_NAMESPACE);
  }

  public Element getChild(String name, Namespace namespace) {
    List<Element> children = getChildren(name, namespace);
    return children.isEmpty() ? null : children.get(0);
  }

  public String getChildText(String name, Namespace namespace) {
    Element child = getChild(name, namespace);
    return child == null ? null : child.myText;
  }
}
