/*
 * Finds declarations that share a name with a given element, by walking the declarations it can
 * see.
 */
package com.selradex.inspections;

import com.selradex.psi.GoNamedElement;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.util.Processor;

public final class GoDuplicatesSearch {
  // Each declaration of the name visible where the element is declared, the element itself too.
  public static void processDuplicates(String name, GoNamedElement element, Processor<Duplicate> processor) {
    // Declarations with another name give true so the walk goes on; for a match the processor's
    // own answer is returned.
    GoPsiImplUtil.processDeclarations(element, e -> !name.equals(e.getName()) || processor.process(new Duplicate(e)));
  }

  public static final class Duplicate {
    public final GoNamedElement duplicatedElement;

    Duplicate(GoNamedElement duplicatedElement) {
      this.duplicatedElement = duplicatedElement;
    }
  }
}
