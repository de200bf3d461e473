/*
 * Marker for every Go statement element, including short variable declarations.
 */
package com.selradex.psi;

public interface GoStatement extends GoCompositeElement {
}
