/*
 * A function's result clause, which can report that it yields no value.
 */
package com.selradex.psi;

public interface GoResult extends GoCompositeElement {
  boolean isVoid();
}
