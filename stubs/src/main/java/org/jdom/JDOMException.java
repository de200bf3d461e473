// Stand-in for the platform's org.jdom JDOMException.
package org.jdom;

/**
 * Only the message-and-cause constructor exists here, while JDOM also has no-argument and
 * message-only ones.
 */
public class JDOMException extends Exception {
  public JDOMException(String message, Throwable cause) {
    super(message, cause);
  }
}
