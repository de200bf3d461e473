// Stand-in for the platform's org.jdom Namespace: a namespace URI.
package org.jdom;

public final class Namespace {
  public static final Namespace NO_NAMESPACE = new Namespace("");
  private final String myUri;

  private Namespace(String uri) {
    myUri = uri;
  }

  /**
   * Builds a new instance on every call and equals is not overridden, so this stub's namespaces
   * are never equal to one another, while JDOM compares URIs.
   */
  public static Namespace getNamespace(String uri) {
    return new Namespace(uri);
  }

  public String getURI() {
    return myUri;
  }
}
