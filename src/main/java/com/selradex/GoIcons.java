/*
 * Holds the Go icon, loaded once from the plug-in's resources relative to GoIcons.
 */
package com.selradex;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public interface GoIcons {
  Icon ICON = IconLoader.getIcon("/icons/go.png", GoIcons.class);
}
