/*
 * Talks to a headless Delve over a socket. connect opens the socket, retrying while Delve starts,
 * and each call writes one request line and reads one answer line. continueToExit repeats continue
 * until the program exits, detach ends the session, and close drops the socket.
 */
package com.selradex.dlv;

import com.intellij.openapi.diagnostic.Logger;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.regex.*;

import org.jetbrains.annotations.NotNull;

/**
 * A client of a headless Delve's JSON-RPC API (version 2): one JSON object a line each way.
 */
public final class DlvVm implements Closeable {
  public static final Logger LOG = Logger.getInstance(DlvVm.class);
  /**
   * Captures an answer's error string, escape sequences included; "error":null does not match,
   * since a quote must follow the colon.
   */
  private static final Pattern ERROR = Pattern.compile("\"error\":\"((?:[^\"\\\\]|\\\\.)*)\"");
  /**
   * Captures the exit status, which may be negative.
   */
  private static final Pattern EXIT_STATUS = Pattern.compile("\"exitStatus\":(-?\\d+)");

  private final Socket mySocket;
  private final BufferedReader myReader;
  private final Writer myWriter;
  /**
   * Request ids increase by one per call; they are read and incremented only inside the
   * synchronized call.
   */
  private int myNextId;

  private DlvVm(@NotNull Socket socket) throws IOException {
    mySocket = socket;
    myReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    myWriter = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
  }

  /**
   * Connects to Delve at the address, trying again for up to 30 seconds while it starts to listen.
   */
  public static @NotNull DlvVm connect(@NotNull InetSocketAddress address) throws IOException {
    for (int attempt = 0; ; attempt++) {
      try {
        return new DlvVm(new Socket(address.getAddress(), address.getPort()));
      }
      catch (IOException e) {
        // Attempts 0 through 300, with 100 ms pauses between them, make about 30 seconds; the
        // failure of the last attempt is rethrown.
        if (attempt >= 300) throw e;
        try {
          Thread.sleep(100);
        }
        catch (InterruptedException interrupted) {
          // An interrupt ends the waiting as an IOException, which callers of connect already
          // handle.
          throw new IOException(interrupted);
        }
      }
    }
  }

  /**
   * Sends a call such as RPCServer.Command with its one argument as JSON, and returns the answer's line; an
   * answer with an error is an IOException.
   */
  private synchronized @NotNull String call(@NotNull String method, @NotNull String argument) throws IOException {
    // The method and argument are inserted unescaped, so the argument must already be valid JSON.
    // Because call is synchronized, each request stays paired with its own answer line even when
    // several threads call at once.
    myWriter.write("{\"method\":\"" + method + "\",\"params\":[" + argument + "],\"id\":" + myNextId++ + "}\n");
    myWriter.flush();
    String answer = myReader.readLine();
    if (answer == null) throw new IOException("Delve closed the connection");
    Matcher error = ERROR.matcher(answer);
    if (error.find()) throw new IOException(error.group(1));
    return answer;
  }

  public int continueToExit() throws IOException {
    while (true) {
      String answer = call("RPCServer.Command", "{\"name\":\"continue\"}");
      Matcher exitStatus = EXIT_STATUS.matcher(answer);
      // Each continue returns whenever the program stops, so the loop sends continue again until
      // an answer reports exited together with a status.
      if (answer.contains("\"exited\":true") && exitStatus.find()) return Integer.parseInt(exitStatus.group(1));
    }
  }

  /**
   * Ends the debugging; with kill, Delve ends the program too.
   */
  public void detach(boolean kill) throws IOException {
    call("RPCServer.Detach", "{\"Kill\":" + kill + "}");
  }

  @Override
  public void close() throws IOException {
    mySocket.close();
  }
}
