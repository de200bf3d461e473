// Stand-in for the platform's TemplateEditingListener.
package com.intellij.codeInsight.template;

public interface TemplateEditingListener {
  void templateFinished(Template template, boolean brokenOff);

  void templateCancelled(Template template);
}
