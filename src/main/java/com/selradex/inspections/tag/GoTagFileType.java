/*
 * Defines the file type for the Go tag language, which is used when struct tag text is parsed on
 * its own. The type is named Go Tag, uses the extension gotag, has a localized description and no
 * icon, and reports its files as read-only.
 */
package com.selradex.inspections.tag;

import com.selradex.i18n.GoBundle;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTagFileType extends LanguageFileType {
  /**
   * Shared instance for callers; the public constructor does not prevent other instances.
   */
  public static final GoTagFileType INSTANCE = new GoTagFileType();

  public GoTagFileType() {
    super(GoTagLanguage.INSTANCE);
  }

  @Override
  public @NonNls @NotNull String getName() {
    return "Go Tag";
  }

  @Override
  public @NlsContexts.Label @NotNull String getDescription() {
    return GoBundle.message("go.tag.fileType.description");
  }

  @Override
  public @NlsSafe @NotNull String getDefaultExtension() {
    return "gotag";
  }

  @Override
  public @Nullable Icon getIcon() {
    return null;
  }

  @Override
  public boolean isReadOnly() {
    return true;
  }
}
