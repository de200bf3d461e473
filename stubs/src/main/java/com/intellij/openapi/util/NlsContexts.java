// Stand-in for the platform's NlsContexts marker annotations.
package com.intellij.openapi.util;

public interface NlsContexts {
  @interface DialogTitle {}
  @interface Label {}
}
