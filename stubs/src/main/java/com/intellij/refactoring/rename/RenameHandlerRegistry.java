// Stand-in for the platform's RenameHandlerRegistry: the renameHandler extensions of plugin.xml.
package com.intellij.refactoring.rename;

import com.intellij.ide.plugins.PluginXml;
import com.intellij.openapi.actionSystem.DataContext;
import org.jdom.Element;

public final class RenameHandlerRegistry {
  /**
   * A new registry on every call, not the platform's one shared application service.
   */
  public static RenameHandlerRegistry getInstance() {
    return new RenameHandlerRegistry();
  }

  public RenameHandler getRenameHandler(DataContext dataContext) {
    for (Element element : PluginXml.getExtensions("com.intellij.renameHandler")) {
      RenameHandler handler = (RenameHandler)PluginXml.instantiate(element.getAttributeValue("implementation"));
      if (handler.isAvailableOnDataContext(dataContext)) return handler;
    }
    return null;
  }
}
