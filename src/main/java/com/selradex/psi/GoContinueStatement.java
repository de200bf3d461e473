/*
 * Marker statement type for continue statements; it declares no extra members.
 */
package com.selradex.psi;

public interface GoContinueStatement extends GoStatement {
}
