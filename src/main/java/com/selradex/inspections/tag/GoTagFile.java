/*
 * Root of a parsed tag's text, from which the tag's entries are read.
 */
package com.selradex.inspections.tag;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoTagFile extends PsiFileBase {
  public GoTagFile(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, GoTagLanguage.INSTANCE);
  }

  public @NotNull List<GoTagEntry> getEntries() {
    // Only direct children, which covers every entry since entries are never nested: `json:"a"
    // xml:"b"` gives two, in text order.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, GoTagEntry.class);
  }
}
