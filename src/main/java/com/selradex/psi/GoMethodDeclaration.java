/*
 * Method declaration: a function-or-method declaration plus a receiver that may be missing.
 */
package com.selradex.psi;

import org.jetbrains.annotations.Nullable;

public interface GoMethodDeclaration extends GoFunctionOrMethodDeclaration {
  @Nullable
  GoReceiver getReceiver();
}
