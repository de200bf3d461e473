/*
 * Records every output chunk with its output type, in arrival order. getOutput returns the joined
 * text, and apply replays the chunks into a console with each one's content type.
 */
package com.selradex.util;

import com.intellij.execution.process.*;
import com.intellij.execution.ui.*;
import com.intellij.openapi.util.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class GoHistoryProcessListener extends ProcessAdapter {
  /**
   * A copy-on-write list lets the process's reader thread append while another thread reads or
   * replays the history.
   */
  private final List<Pair<String, Key<?>>> myHistory = new CopyOnWriteArrayList<>();

  @Override
  public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
    myHistory.add(Pair.create(event.getText(), outputType));
  }

  @NotNull
  public String getOutput() {
    // Chunks are joined with no separator, and their types are dropped.
    return myHistory.stream().map(pair -> pair.first).collect(Collectors.joining());
  }

  public void apply(@NotNull ConsoleView console) {
    myHistory.forEach(pair -> console.print(pair.first, ConsoleViewContentType.getConsoleViewType(pair.second)));
  }
}
