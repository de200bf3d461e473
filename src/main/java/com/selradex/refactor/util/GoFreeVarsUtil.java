/*
 * Works out, for a run of elements to be extracted, which local variables flow in, which flow out,
 * and which jumps or labels the extraction would cut. getFreeVars scans every composite element of
 * the top-level declaration around the first element once. It classifies each one by where it lies
 * relative to the selection's text range, then keeps as outputs only the variables read
 * afterwards. The range runs from the first element's text offset to the end of the last element.
 * The elements are therefore expected to be consecutive and in one declaration.
 */
package com.selradex.refactor.util;

import com.selradex.psi.*;
import com.selradex.psi.impl.*;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector.Access;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.tree.*;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.*;

import static com.selradex.psi.GoElementTypes.*;

public final class GoFreeVarsUtil {
  /**
   * Only for statements repeat, so they are the only loops checked for reads on a later pass and
   * as continue targets.
   */
  private static final TokenSet LOOPS = TokenSet.create(FOR_STATEMENT);
  /**
   * A plain break leaves the nearest for, switch, type switch or select, while a plain continue
   * leaves only a for.
   */
  private static final TokenSet BREAK_TARGETS = TokenSet.create(FOR_STATEMENT, SWITCH_STATEMENT, TYPE_SWITCH_STATEMENT, SELECT_STATEMENT);

  // input: the locals, parameters and receiver declared outside the code and used in it, in the order of first use;
  // output: the variables declared or assigned in it and read after it or again in an enclosing loop; errors: the breaks,
  // continues and labels that cross its border.
  public static final class FreeVars {
    public final Set<GoNamedElement> input = new LinkedHashSet<>(), output = new LinkedHashSet<>();
    public final Set<PsiElement> errors = new LinkedHashSet<>();
  }

  public static FreeVars getFreeVars(GoFile file, List<? extends PsiElement> elements) {
    FreeVars vars = new FreeVars();
    // No elements means no range, and the result is empty.
    if (elements.isEmpty()) return vars;
    TextRange range = TextRange.create(elements.get(0).getTextOffset(), elements.get(elements.size() - 1).getTextRange().getEndOffset());
    Set<GoNamedElement> readAfter = new HashSet<>();
    List<PsiElement> labels = new ArrayList<>();
    // The loops around the selection. A variable assigned in the selection may be read on the next
    // pass, even by a read that comes before it in the text.
    List<PsiElement> loops = SyntaxTraverser.psiApi().parents(elements.get(0)).filter(e -> LOOPS.contains(e.getNode().getElementType())).toList();
    for (GoCompositeElement e : PsiTreeUtil.findChildrenOfType(GoPsiImplUtil.getTopLevelDeclaration(elements.get(0)), GoCompositeElement.class)) {
      boolean inside = range.contains(e.getTextRange());
      IElementType kind = e.getNode().getElementType();
      if (kind == LABEL_DEFINITION || kind == LABEL_REF) labels.add(e);
      // A break or continue with a label is handled by the label checks below.
      if ((kind == BREAK_STATEMENT || kind == CONTINUE_STATEMENT) && inside && PsiTreeUtil.getChildOfType(e, GoLabelRef.class) == null) {
        PsiElement target = e.getParent();
        // Climbs to the statement the jump leaves. Stopping at a function keeps a jump inside a
        // function literal from looking past that literal.
        while (!(target instanceof GoSignatureOwner) && !(kind == BREAK_STATEMENT ? BREAK_TARGETS : LOOPS).contains(target.getNode().getElementType())) {
          target = target.getParent();
        }
        // A `break` selected on its own inside a for loop whose for statement is outside the range
        // is reported here.
        if (!range.contains(target.getTextRange())) vars.errors.add(e);
      }
      // Variables defined inside are candidate outputs, kept only if they are read later.
      if (e instanceof GoVarOrConstDefinition && inside) vars.output.add((GoNamedElement)e);
      // Only bare names are resolved, so the `x` in `p.x` is skipped.
      PsiElement v = e instanceof GoReferenceExpression && ((GoReferenceExpression)e).getQualifier() == null ? ((GoReferenceExpression)e).resolve() : null;
      // Package-level variables and constants are excluded, because the new function can still see
      // them.
      if ((v instanceof GoVarOrConstDefinition || v instanceof GoParamDefinition || v instanceof GoReceiver) && !GoPsiUtil.isTopLevelDeclaration(v)) {
        Access access = ((GoReferenceExpression)e).getReadWriteAccess();
        // A declaration outside the range that is used inside becomes an input. The LinkedHashSet
        // keeps first-use order and drops repeats.
        if (inside && !range.contains(v.getTextRange())) vars.input.add((GoNamedElement)v);
        // Any write or read-write inside, such as `n = 1` or `n++`, makes the variable a candidate
        // output.
        if (inside && access != Access.Read) vars.output.add((GoNamedElement)v);
        // A use counts as a later read when it lies inside an enclosing loop that the variable's
        // declaration is outside of, because the next pass can read the new value.
        boolean again = loops.stream().anyMatch(l -> l.getTextRange().contains(e.getTextRange()) && !l.getTextRange().contains(v.getTextRange()));
        // Pure writes don't count: after `n = 0` following the selection, the value computed
        // inside is no longer needed.
        if ((again || e.getTextOffset() >= range.getEndOffset()) && access != Access.Write) readAfter.add((GoNamedElement)v);
      }
    }
    // Candidates never read later are dropped, so a variable that is only used inside stays
    // internal.
    vars.output.retainAll(readAfter);
    // A label referred to inside must be defined inside; one defined inside must not be referred to from outside.
    for (PsiElement label : labels) {
      boolean ref = label instanceof GoLabelRef;
      // A reference inside is an error when no definition with that name lies inside it. A
      // definition inside is an error when some reference with that name lies outside. Selecting
      // `continue outer` while `outer:` is outside the range reports that reference.
      if (range.contains(label.getTextRange()) && ref != labels.stream().anyMatch(
        o -> o.getText().equals(label.getText()) && o instanceof GoLabelRef != ref && range.contains(o.getTextRange()) == ref)) {
        vars.errors.add(label);
      }
    }
    return vars;
  }
}
