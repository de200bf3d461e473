/*
 * Names a declaration's kind for find usages, taken from the name of its element type.
 */
package com.selradex.refactor;

import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;

// The kind of a declaration, named or not: function, method, type, variable, constant, parameter, field...
public class GoFindUsagesProvider implements FindUsagesProvider {
  @Override
  public String getType(PsiElement element) {
    // SHORT_VAR_DECLARATION loses "SHORT_" and becomes VAR_DECLARATION_, and RANGE_CLAUSE becomes
    // VAR_. Both then reduce to "var".
    String kind = element.getNode().getElementType().toString().replace("SHORT_", "").replace("RANGE_CLAUSE", "VAR") + "_";
    // The added underscore makes sure indexOf finds one, so a type name without an underscore is
    // kept whole. VAR_DECLARATION_ gives "var", which below becomes "variable".
    kind = kind.substring(0, kind.indexOf('_')).toLowerCase();
    return kind.equals("var") ? "variable" : kind.equals("const") ? "constant" : kind.equals("param") ? "parameter" : kind;
  }
}
