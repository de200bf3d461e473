/*
 * Method spec that is named and has a signature, and declares no members itself.
 */
package com.selradex.psi;

public interface GoMethodSpec extends GoNamedElement, GoSignatureOwner {
}
