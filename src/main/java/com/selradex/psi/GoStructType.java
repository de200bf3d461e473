/*
 * Marker for struct type literals, the only types in which resolve searches for fields.
 */
package com.selradex.psi;

public interface GoStructType extends GoType {
}
