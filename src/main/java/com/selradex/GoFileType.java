/*
 * Registers the Go file type as one shared instance tied to the Go language. It is named and
 * described as "Go", matches the "go" extension and shows the Go icon.
 */
package com.selradex;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class GoFileType extends LanguageFileType {
  /**
   * The constructor is private, so every user of the file type shares this one instance.
   */
  public static final GoFileType INSTANCE = new GoFileType();

  private GoFileType() {
    super(GoLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    return "Go";
  }

  @Override
  public @NotNull String getDescription() {
    return "Go";
  }

  @Override
  public @NotNull String getDefaultExtension() {
    return "go";
  }

  @Override
  public Icon getIcon() {
    return GoIcons.ICON;
  }
}
