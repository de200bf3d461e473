/*
 * The receiver of a method: a named element whose type decides which type the method belongs to.
 */
package com.selradex.psi;

public interface GoReceiver extends GoNamedElement {
}
