// Stand-in for the platform's WriteExternalException.
package com.intellij.openapi.util;

/**
 * Unchecked here, while the platform's WriteExternalException is a checked exception.
 */
public class WriteExternalException extends RuntimeException {
}
