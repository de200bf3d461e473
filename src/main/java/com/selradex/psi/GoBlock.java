/*
 * Marker type for a block: a statements holder that adds nothing.
 */
package com.selradex.psi;

public interface GoBlock extends GoStatementsHolder {
}
