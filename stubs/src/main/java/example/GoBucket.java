// Stand-in for the Go downloads bucket: serves a folder on 127.0.0.1 as the README says.
package example;

import com.sun.net.httpserver.*;
import org.apache.commons.codec.digest.DigestUtils;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

public final class GoBucket {
  public static HttpServer start(Path dir, int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/golang/", exchange -> {
      try {
        String name = exchange.getRequestURI().getPath().substring("/golang/".length());
        if (name.isEmpty()) {
          send(exchange, 200, listing(dir, query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
        }
        else if (Files.isRegularFile(dir.resolve(name)) && !name.contains("..")) {
          send(exchange, 200, Files.readAllBytes(dir.resolve(name)));
        }
        else if (name.endsWith(".sha256") && Files.isRegularFile(dir.resolve(name.substring(0, name.length() - 7)))) {
          try (InputStream in = Files.newInputStream(dir.resolve(name.substring(0, name.length() - 7)))) {
            send(exchange, 200, DigestUtils.sha256Hex(in).getBytes(StandardCharsets.UTF_8));
          }
        }
        else {
          send(exchange, 404, new byte[0]);
        }
      }
      catch (Exception e) {
        send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
      }
    });
    server.start();
    return server;
  }

  private static String listing(Path dir, Map<String, String> query) throws IOException {
    String prefix = query.getOrDefault("prefix", "");
    String marker = query.getOrDefault("marker", "");
    // A page holds three keys unless bucket.page.size says otherwise, whereas the bucket's XML
    // listing returns up to 1000 keys per request.
    int pageSize = Integer.getInteger("bucket.page.size", 3);
    List<String> keys;
    try (Stream<Path> files = Files.list(dir)) {
      keys = files.map(p -> p.getFileName().toString())
        .filter(k -> k.startsWith(prefix) && k.compareTo(marker) > 0).sorted().toList();
    }
    StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>")
      .append("<ListBucketResult xmlns='http://doc.s3.amazonaws.com/2006-03-01'><Name>golang</Name>")
      .append("<Prefix>").append(prefix).append("</Prefix><Marker>").append(marker).append("</Marker>");
    List<String> page = keys.subList(0, Math.min(pageSize, keys.size()));
    // Only NextMarker signals a further page, because this listing has no IsTruncated element,
    // which the real XML API always includes.
    if (page.size() < keys.size()) xml.append("<NextMarker>").append(page.get(page.size() - 1)).append("</NextMarker>");
    for (String key : page) xml.append("<Contents><Key>").append(key).append("</Key></Contents>");
    return xml.append("</ListBucketResult>").toString();
  }

  private static Map<String, String> query(String rawQuery) {
    Map<String, String> result = new HashMap<>();
    for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return result;
  }

  private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
    exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
