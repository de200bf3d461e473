// Stand-in for the platform's RequestBuilder.
package com.intellij.util.io;

import com.intellij.openapi.progress.ProgressIndicator;

import java.io.*;
import java.nio.charset.StandardCharsets;

public final class RequestBuilder {
  private final String myUrl;

  RequestBuilder(String url) {
    myUrl = url;
  }

  public String readString(ProgressIndicator indicator) throws IOException {
    if (indicator != null) indicator.checkCanceled();
    try (InputStream in = HttpRequests.open(myUrl)) {
      // The body is always decoded as UTF-8, whereas the platform uses the charset the response
      // declares.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
