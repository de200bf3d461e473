/*
 * Gives the source text of a Go zero value for a type.
 */
package com.selradex.util;

import com.selradex.psi.*;
import com.selradex.psi.impl.*;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

import static com.selradex.psi.GoElementTypes.*;

public final class GoZeroValue {
  private static final TokenSet NIL_TYPES = TokenSet.create(POINTER_TYPE, SLICE_TYPE, MAP_TYPE, CHAN_TYPE, FUNCTION_TYPE, INTERFACE_TYPE);

  // The zero value of the underlying type; the fallback for a struct, an array or a type not known.
  public static @NotNull String getText(GoType type, String fallback) {
    String name = type.getText();
    // A named type with a declaration is resolved to its underlying type, so type ID int gives
    // "0".
    if (GoPsiImplUtil.findDeclaration(type, name) instanceof GoTypeSpec spec) return getText(spec.getType(), fallback);
    // Pointer, slice, map, channel, function and interface types, and error, all give nil.
    if (NIL_TYPES.contains(type.getNode().getElementType()) || name.equals("error")) return "nil";
    // Among builtins, string gives "\"\"", bool gives false and every other name gives 0; a
    // non-builtin name gives the fallback.
    return !GoTypeUtil.BUILTIN_TYPES.contains(name) ? fallback : name.equals("string") ? "\"\"" : name.equals("bool") ? "false" : "0";
  }
}
