package com.selradex.psi;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoReferenceExpression extends GoExpression, GoReferenceExpressionBase {
  @Nullable
  GoExpression getQualifier();

  @NotNull
  ReadWriteAccessDetector.Access getReadWriteAccess();
}
