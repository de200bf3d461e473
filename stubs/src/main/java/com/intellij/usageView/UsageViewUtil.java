// Stand-in for the platform's UsageViewUtil: the kind comes from the language's find-usages provider.
package com.intellij.usageView;

import com.intellij.ide.plugins.PluginXml;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import org.jdom.Element;

public final class UsageViewUtil {
  public static String getType(PsiElement element) {
    for (Element e : PluginXml.getExtensions("com.intellij.lang.findUsagesProvider")) {
      // Only an exact language ID matches here, whereas the platform's language extensions also
      // try the base language.
      if (element.getLanguage().getID().equals(e.getAttributeValue("language"))) {
        return ((FindUsagesProvider)PluginXml.instantiate(e.getAttributeValue("implementationClass"))).getType(element);
      }
    }
    return "";
  }
}
