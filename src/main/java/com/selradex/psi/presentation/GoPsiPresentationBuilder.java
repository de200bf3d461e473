/*
 * Fluent builder that turns a type into text through a context-aware presentation function. The
 * function must be set before build is called.
 */
package com.selradex.psi.presentation;

import com.selradex.psi.GoType;

import org.jetbrains.annotations.NotNull;

public class GoPsiPresentationBuilder {
  private GoContextAwarePresentationFunction myFunction;

  public static @NotNull GoPsiPresentationBuilder create() {
    return new GoPsiPresentationBuilder();
  }

  public @NotNull GoPsiPresentationBuilder withPresentationFunction(GoContextAwarePresentationFunction function) {
    myFunction = function;
    return this;
  }

  public @NotNull GoPsiPresentationBuilder withMultiline(boolean multiline) {
    return this;
  }

  public @NotNull String build(GoType type) {
    // Delegates entirely to the function, so the imports found while building go into that
    // function's map.
    return myFunction.present(type);
  }
}
