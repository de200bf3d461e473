/*
 * Marker statement type for the else branch; it declares no extra members.
 */
package com.selradex.psi;

public interface GoElseStatement extends GoStatement {
}
