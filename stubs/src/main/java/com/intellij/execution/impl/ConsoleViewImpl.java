// Stand-in for the platform's ConsoleViewImpl: prints to standard output, a line's links after it
// ("  <- link: FILE:LINE:COLUMN"), and keeps what it printed in TEXT.
package com.intellij.execution.impl;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.*;
import com.intellij.execution.ui.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConsoleViewImpl implements ConsoleView {
  public static final StringBuffer TEXT = new StringBuffer();
  private final List<Filter> myFilters = new CopyOnWriteArrayList<>();

  public ConsoleViewImpl(Project project, boolean viewer) {
  }

  @Override
  public synchronized void print(String text, ConsoleViewContentType contentType) {
    String line = text.stripTrailing();
    StringBuilder out = new StringBuilder(line);
    for (Filter filter : myFilters) {
      // The line's own length is passed as entireLength in this stub; the platform passes the
      // console's whole text length up to the line's end.
      Filter.Result result = filter.applyFilter(line, line.length());
      if (result != null) out.append("  <- link: ").append(result.hyperlinkInfo());
    }
    out.append(text.substring(line.length()));
    System.out.print(out);
    TEXT.append(out);
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        print(event.getText(), ConsoleViewContentType.getConsoleViewType(outputType));
      }
    });
  }

  @Override
  public void addMessageFilter(Filter filter) {
    myFilters.add(filter);
  }
}
