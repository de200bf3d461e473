// Stand-in for the platform's SearchScope.
package com.intellij.psi.search;

public abstract class SearchScope {
}
