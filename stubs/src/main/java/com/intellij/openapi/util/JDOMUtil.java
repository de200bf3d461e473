// Stand-in for the platform's JDOMUtil: reads and writes org.jdom trees with the JDK's XML parser.
package com.intellij.openapi.util;

import org.jdom.Element;
import org.jdom.*;
import org.w3c.dom.*;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class JDOMUtil {
  public static Element load(String text) throws JDOMException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      org.w3c.dom.Element root = factory.newDocumentBuilder()
        .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
      return convert(root);
    }
    catch (Exception e) {
      throw new JDOMException(e.getMessage(), e);
    }
  }

  private static Element convert(org.w3c.dom.Element dom) {
    String uri = dom.getNamespaceURI();
    Element element = new Element(dom.getLocalName(), Namespace.getNamespace(uri == null ? "" : uri));
    for (int i = 0; i < dom.getAttributes().getLength(); i++) {
      Node attribute = dom.getAttributes().item(i);
      if (!attribute.getNodeName().startsWith("xmlns")) element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
    }
    StringBuilder text = new StringBuilder();
    NodeList children = dom.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if (child instanceof org.w3c.dom.Element) element.addContent(convert((org.w3c.dom.Element)child));
      else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) text.append(child.getNodeValue());
    }
    return element.setText(text.toString().trim());
  }

  public static String write(Element element) {
    StringBuilder out = new StringBuilder();
    write(element, "", out);
    return out.toString();
  }

  private static void write(Element element, String indent, StringBuilder out) {
    out.append(indent).append('<').append(element.getName());
    for (Map.Entry<String, String> attribute : element.getAttributes().entrySet()) {
      out.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
    }
    if (element.getChildren().isEmpty() && element.getText().isEmpty()) {
      out.append(" />\n");
      return;
    }
    out.append('>');
    if (element.getChildren().isEmpty()) {
      out.append(escape(element.getText()));
    }
    else {
      out.append('\n');
      for (Element child : element.getChildren()) write(child, indent + "  ", out);
      out.append(indent);
    }
    out.append("</").append(element.getName()).append(">\n");
  }

  private static String escape(String s) {
    // Line breaks and tabs are left raw, so an XML parser reads them back in attribute values as
    // spaces; the platform writes them as character references.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
