// Stand-in for the IDE platform's Query: the results, as an Iterable.
package com.intellij.util;

public interface Query<T> extends Iterable<T> {
}
