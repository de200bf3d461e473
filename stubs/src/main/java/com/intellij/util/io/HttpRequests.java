// Stand-in for the platform's HttpRequests over java.net; -Didea.url.rewrite=FROM=TO sends URLs that start with FROM to TO.
package com.intellij.util.io;

import java.io.*;
import java.net.*;

public final class HttpRequests {
  public static RequestBuilder request(String url) {
    return new RequestBuilder(url);
  }

  public static String rewrite(String url) {
    String rule = System.getProperty("idea.url.rewrite");
    if (rule == null) return url;
    int eq = rule.indexOf('=');
    String from = rule.substring(0, eq);
    return url.startsWith(from) ? rule.substring(eq + 1) + url.substring(from.length()) : url;
  }

  public static InputStream open(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection)new URL(rewrite(url)).openConnection();
    connection.setConnectTimeout(10_000);
    connection.setReadTimeout(60_000);
    int code = connection.getResponseCode();
    // A non-2xx status gives a plain IOException here, whereas the platform throws its
    // HttpStatusException subclass.
    if (code / 100 != 2) {
      connection.disconnect();
      throw new IOException("Request failed with status code " + code + ": " + url);
    }
    return connection.getInputStream();
  }
}
