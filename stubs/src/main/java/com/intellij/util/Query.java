// Stand-in for the platform's Query: the results, as an Iterable.
package com.intellij.util;

public interface Query<T> extends Iterable<T> {
}
