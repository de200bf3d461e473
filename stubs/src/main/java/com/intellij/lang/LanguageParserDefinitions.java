// Stand-in for the platform's LanguageParserDefinitions: lang.parserDefinition from plugin.xml.
package com.intellij.lang;

import com.intellij.ide.plugins.PluginXml;
import org.jdom.Element;

import java.util.*;

public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private final Map<String, ParserDefinition> myDefinitions = new HashMap<>();

  public synchronized ParserDefinition forLanguage(Language language) {
    // Only an exact language ID matches here; the platform also falls back to the dialect's base
    // language.
    return myDefinitions.computeIfAbsent(language.getID(), id -> {
      for (Element element : PluginXml.getExtensions("com.intellij.lang.parserDefinition")) {
        if (id.equals(element.getAttributeValue("language"))) {
          return (ParserDefinition)PluginXml.instantiate(element.getAttributeValue("implementationClass"));
        }
      }
      return null;
    });
  }
}
