/*
 * Marker statement type for defer statements; it declares no extra members.
 */
package com.selradex.psi;

public interface GoDeferStatement extends GoStatement {
}
