/*
 * Suggests new names for variables. A base name is derived from a type and then made unique with a
 * number suffix against names already taken. Taken names come from the settings and, when an
 * option is given, from the declarations visible at the context, as
 * GoPsiImplUtil.processDeclarations collects them.
 */
package com.selradex.refactor;

import com.selradex.psi.*;
import com.selradex.psi.impl.*;
import com.selradex.psi.impl.fake.GoFakeTypeOwner;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.*;

import org.jetbrains.annotations.NotNull;

public final class GoNameSuggestionProvider {
  public enum Option {
    // The names in scope, such as an err, count as taken.
    DO_NOT_SUGGEST_EXISTING_ERROR_NAMES
  }

  public static final class Settings {
    private final Set<String> myTaken = new HashSet<>();
    /**
     * Set when any option is passed; with a single option defined, its presence alone decides.
     */
    private final boolean myScopeTaken;

    public Settings(Set<String> usedNames, Set<String> excludedNames, Option @NotNull ... options) {
      myTaken.addAll(usedNames);
      myTaken.addAll(excludedNames);
      myScopeTaken = options.length > 0;
    }
  }

  // done, or done1, done2... when taken in the context.
  public static @NotNull String addNumberSuffixIfNeeded(String name, PsiElement context) {
    return addNumberSuffixIfNeeded(name, getNamesInContext(context));
  }

  private static String addNumberSuffixIfNeeded(String name, Set<String> taken) {
    String result = name;
    // Suffixes start at 1 and count up until the name is free. With done and done1 taken, done1 is
    // tried and then done2, which is returned.
    for (int i = 1; taken.contains(result); i++) result = name + i;
    return result;
  }

  // err for error, the initial of a predeclared type (i for int), else the type's name.
  public static @NotNull Collection<String> getSuggestedNames(GoFakeTypeOwner typeOwner, PsiElement context, Settings settings) {
    Set<String> taken = new HashSet<>(settings.myTaken);
    if (settings.myScopeTaken) taken.addAll(getNamesInContext(context));
    GoType type = typeOwner.getGoType(null);
    // A pointer type is named after its element type, so `*Point` gives point.
    if (type.getNode().getElementType() == GoElementTypes.POINTER_TYPE) type = PsiTreeUtil.getChildOfType(type, GoType.class);
    // A package qualifier is dropped, so `http.Header` gives Header, which decapitalize later
    // turns into header.
    String text = type.getText().substring(type.getText().lastIndexOf('.') + 1);
    // Types that are not names, such as slices, maps or functions, get v.
    String name = GoTypeUtil.isError(type, context) ? "err" : type.getNode().getElementType() != GoElementTypes.TYPE_NAME ? "v"
                  : GoTypeUtil.BUILTIN_TYPES.contains(text) ? text.substring(0, 1) : StringUtil.decapitalize(text);
    // Only one name is offered.
    return List.of(addNumberSuffixIfNeeded(name, taken));
  }

  public static @NotNull Set<String> getNamesInContext(PsiElement context) {
    Set<String> names = new HashSet<>();
    // The processor always returns true, so every visible declaration is collected.
    GoPsiImplUtil.processDeclarations(context, e -> names.add(e.getName()) || true);
    return names;
  }
}
