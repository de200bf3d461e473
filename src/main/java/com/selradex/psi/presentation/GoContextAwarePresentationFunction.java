/*
 * Renders a type's text for use in a target file and records the imports the target file needs for
 * that text. present checks every type node inside the type. Qualified names bring in the import
 * they use in their own file, and unqualified names from another directory are prefixed with that
 * package's name. Imports build up in myPathsToImport across calls, keyed by path, so one instance
 * can present several types before the caller adds the imports.
 */
package com.selradex.psi.presentation;

import com.selradex.codeInsight.imports.GoImport;
import com.selradex.psi.*;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.sdk.GoPackageUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.*;

import org.jetbrains.annotations.NotNull;

public class GoContextAwarePresentationFunction {
  private final GoFile myFile;
  /**
   * Insertion order is kept, so imports come out in the order they were found. A path found twice
   * keeps one entry, with the later value.
   */
  private final Map<String, GoImport> myPathsToImport = new LinkedHashMap<>();

  public GoContextAwarePresentationFunction(GoFile file) {
    myFile = file;
  }

  public @NotNull Map<String, GoImport> getPathsToImport() {
    return myPathsToImport;
  }

  // The type's text; for each `q.T` in it, the import that is q in the type's own file, unless the file has it.
  @NotNull String present(GoType type) {
    // Nested types come in document order, and the type itself is added last.
    List<GoType> types = new ArrayList<>(PsiTreeUtil.findChildrenOfType(type, GoType.class));
    types.add(type);
    for (GoType t : types) {
      String text = t.getText();
      if (t.getNode().getElementType() != GoElementTypes.TYPE_NAME || !text.contains(".") || !(t.getContainingFile() instanceof GoFile)) continue;
      for (GoImportSpec spec : ((GoFile)t.getContainingFile()).getImports()) {
        // For `http.Header`, the qualifier `http` is matched against the import names of the
        // type's own file. Paths the target file already imports are skipped.
        if (spec.getName().equals(text.substring(0, text.indexOf('.'))) && !myFile.getImportedPackagesMap().containsKey(spec.getPath())) {
          // An alias is recorded only when the spec writes one. Otherwise the import has no alias.
          myPathsToImport.put(spec.getPath(), new GoImport(spec.getPath(), spec.getIdentifier() != null ? spec.getName() : null));
        }
      }
    }
    // A name declared in another package takes that package's name, and its import where the file lacks it.
    StringBuilder text = new StringBuilder(type.getText());
    PsiDirectory directory = type.getContainingFile().getContainingDirectory();
    // Types from the target file's own directory need no qualifier, so path stays null and the
    // loop below doesn't run.
    String path = directory != null && !directory.equals(myFile.getContainingDirectory()) ? GoPackageUtil.findFirstImportPath(directory, false) : null;
    // Going backwards puts the type itself first and then the nested types from the last to the
    // first. Each prefix is therefore inserted at or after the later positions first, and the
    // offsets of earlier types don't move.
    for (int i = types.size() - 1; i >= 0 && path != null; i--) {
      String name = types.get(i).getText();
      if (types.get(i).getNode().getElementType() != GoElementTypes.TYPE_NAME || name.contains(".") || GoTypeUtil.BUILTIN_TYPES.contains(name)) continue;
      if (!myFile.getImportedPackagesMap().containsKey(path)) myPathsToImport.put(path, new GoImport(path, null));
      // For path "geo/shapes" and the type `[]Point`, Point is at offset 2 relative to the type,
      // so "shapes." goes there, giving `[]shapes.Point`.
      text.insert(types.get(i).getTextOffset() - type.getTextOffset(), path.substring(path.lastIndexOf('/') + 1) + ".");
    }
    return text.toString();
  }
}
