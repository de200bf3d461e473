/*
 * Turns positions in Go files that appear in console output into links that open the file at that
 * place.
 */
package com.selradex.execution;

import com.intellij.execution.filters.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.*;

import java.nio.file.Path;
import java.util.regex.*;

import org.jetbrains.annotations.*;

/**
 * Links "FILE.go:LINE[:COLUMN]" to the file, a relative path taken from the directory.
 */
public class GoConsoleFilter implements Filter {
  /**
   * Matches text such as "pkg/main.go:12:5": the file part has no spaces or colons, and the column
   * is optional.
   */
  private static final Pattern POSITION = Pattern.compile("([^\\s:]+\\.go):(\\d+)(?::(\\d+))?");
  @NotNull private final Project myProject;
  @NotNull private final Path myDirectory;

  public GoConsoleFilter(@NotNull Project project, @Nullable Module module, @NotNull String directoryUrl) {
    myProject = project;
    myDirectory = Path.of(VfsUtilCore.urlToPath(directoryUrl));
  }

  @Nullable
  @Override
  public Result applyFilter(@NotNull String line, int entireLength) {
    Matcher matcher = POSITION.matcher(line);
    // Only the first match in a line is used. A relative path is resolved against the directory,
    // while an absolute path replaces it; a file that does not exist gets no link.
    VirtualFile file = matcher.find() ? LocalFileSystem.getInstance().findFileByPath(myDirectory.resolve(matcher.group(1)).toString()) : null;
    if (file == null) return null;
    // entireLength ends at this line's end, so subtracting the line's length gives the line's
    // start offset in the whole text.
    int start = entireLength - line.length();
    return new Result(start + matcher.start(), start + matcher.end(), new OpenFileHyperlinkInfo(
      myProject, file, Integer.parseInt(matcher.group(2)) - 1, matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3)) - 1));
  }
}
