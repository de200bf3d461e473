/*
 * A possibly qualified name use, such as a or x.a, that resolves to its declaration and reports
 * read or write access.
 */
package com.selradex.psi;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;

import org.jetbrains.annotations.*;

public interface GoReferenceExpression extends GoExpression, GoReferenceExpressionBase {
  @Nullable
  GoExpression getQualifier();

  @NotNull
  ReadWriteAccessDetector.Access getReadWriteAccess();
}
