/*
 * Helpers for type lists and predeclared type names, used when presenting types and suggesting
 * names.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoType;
import com.intellij.psi.PsiElement;

import java.util.*;

import org.jetbrains.annotations.NotNull;

public final class GoTypeUtil {
  /**
   * Predeclared Go type names. A name in this set is never prefixed with a package when presented,
   * and name suggestion shortens it to its first letter.
   */
  public static final Set<String> BUILTIN_TYPES = Set.of("bool", "byte", "complex64", "complex128", "error", "float32", "float64",
    "int", "int8", "int16", "int32", "int64", "rune", "string", "uint", "uint8", "uint16", "uint32", "uint64", "uintptr");

  public static @NotNull List<GoType> getListOfTypesFromTypeList(GoType type) {
    // A LightTypeList gives its own types, any other type a one-element list, and null an empty
    // list, which GoTemplate writes as no result.
    return type == null ? List.of() : type instanceof GoLightType.LightTypeList ? ((GoLightType.LightTypeList)type).myTypes : List.of(type);
  }

  public static boolean isError(GoType type, PsiElement context) {
    // Only the written text is compared, so only a type written exactly as `error` matches; the
    // context is not used.
    return type.getText().equals("error");
  }

  public static @NotNull GoType getInterfaceIfNull(GoType type, PsiElement context) {
    // A missing type is replaced by a freshly parsed `interface{}` in the context's file.
    return type != null ? type : GoElementFactory.createType(context, "interface{}");
  }
}
