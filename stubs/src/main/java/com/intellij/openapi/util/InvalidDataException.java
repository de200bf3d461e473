// Stand-in for the platform's InvalidDataException.
package com.intellij.openapi.util;

/**
 * Unchecked here, while the platform's InvalidDataException is a checked exception.
 */
public class InvalidDataException extends RuntimeException {
}
