// Stand-in for the platform's FileTypeManager: the file types registered in plugin.xml, by extension.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.plugins.PluginXml;
import org.jdom.Element;

import java.util.Arrays;

public final class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();

  public static FileTypeManager getInstance() {
    return INSTANCE;
  }

  public LanguageFileType getFileTypeByFileName(String name) {
    String extension = name.substring(name.lastIndexOf('.') + 1);
    for (Element element : PluginXml.getExtensions("com.intellij.fileType")) {
      String extensions = element.getAttributeValue("extensions");
      if (extensions != null && Arrays.asList(extensions.split(";")).contains(extension)) {
        try {
          return (LanguageFileType)Class.forName(element.getAttributeValue("implementationClass"))
            .getField(element.getAttributeValue("fieldName")).get(null);
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    // Unknown extensions give null; the platform returns its unknown file type.
    return null;
  }
}
