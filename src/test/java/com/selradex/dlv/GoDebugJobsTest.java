/*
 * Runs a real debug session end to end, only when /usr/lib/go/bin/go and /usr/bin/dlv are
 * executable. setUp writes a one-file module into a temporary folder, opens it as a project and
 * sets /usr/lib/go as its SDK. debug clears the captured console text and shown notifications,
 * then runs a GoApplicationRunConfiguration on that folder under the debug executor, with extra
 * XML fields spliced in. It returns everything printed. The tests check the unoptimized build
 * flags and the headless dlv command, the warning about the user's own CGO_CFLAGS and its opt-out,
 * and that a failed build starts no debugger.
 */
package com.selradex.dlv;

import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.Notification;
import com.intellij.openapi.project.*;
import com.intellij.openapi.ui.ScriptedUser;
import com.intellij.openapi.util.JDOMUtil;
import com.selradex.sdk.*;
import example.GoExample;

import java.nio.file.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

public class GoDebugJobsTest {
  @Rule public TemporaryFolder myTemp = new TemporaryFolder();
  private Path myDir;
  private Project myProject;

  @Before
  public void setUp() throws Exception {
    // assumeTrue skips the tests, rather than failing them, on machines without these tools.
    assumeTrue(Files.isExecutable(Path.of("/usr/lib/go/bin/go")) && Files.isExecutable(Path.of("/usr/bin/dlv")));
    myDir = myTemp.getRoot().toPath();
    Files.writeString(myDir.resolve("go.mod"), "module example.com/d\n\ngo 1.19\n");
    Files.writeString(myDir.resolve("main.go"), "package main\n\nfunc main() {\n\tprintln(\"debugged\")\n}\n");
    myProject = ProjectManager.getInstance().openProject(myDir);
    GoSdkService.getInstance(myProject).setSdk(GoSdk.fromHomePath("/usr/lib/go", false, null));
  }

  private String debug(String fields) throws Exception {
    // The console text and notification list are shared across runs, so clearing them makes each
    // call see only its own output.
    ConsoleViewImpl.TEXT.setLength(0);
    Notification.SHOWN.clear();
    GoExample.run(myProject, JDOMUtil.load("<configuration name=\"d\" type=\"GoApplicationRunConfiguration\"><directory value=\"" + myDir +
                                           "\"/>" + fields + "</configuration>"), new DefaultDebugExecutor());
    return ConsoleViewImpl.TEXT.toString();
  }

  @Test
  public void delveRunsTheUnoptimizedBinaryToItsEnd() throws Exception {
    String text = debug("");
    // -O0 -g for C code and -N -l for Go turn off optimization and inlining so the debugger sees
    // the code as written.
    assertTrue(text, text.contains("CGO_CFLAGS=-O0 -g") && text.contains("-gcflags \"all=-N -l\""));
    // (?s) lets the dots span lines; the program's "debugged" output must follow the headless dlv
    // exec command.
    assertTrue(text, text.matches("(?s).*dlv --listen=\\S+ --headless=true --api-version=2 exec \\S+ -- .*debugged\n.*"));
  }

  @Test
  public void ownCgoFlagsAreWarnedAboutUntilTheUserOptsOut() throws Exception {
    String flags = "<envs><env name=\"CGO_CFLAGS\" value=\"-O2 -g\"/></envs>";
    // The scripted user picks the notification's opt-out action when it appears.
    ScriptedUser.answer("Do not show again");
    debug(flags);
    assertEquals("Do not show again", Notification.SHOWN.get(0).getActions().get(0).getTemplateText());
    assertTrue(PropertiesComponent.getInstance(myProject).getBoolean("go.suppress.cgo_cflags.debug.warning"));
    // The same flags a second time show nothing, because the opt-out is now stored as a project
    // property.
    debug(flags);
    assertTrue(Notification.SHOWN.isEmpty());
  }

  @Test
  public void aBuildFailureStartsNoDebugger() throws Exception {
    Files.writeString(myDir.resolve("main.go"), "package main\n\nfunc main() {\n\tundefinedName()\n}\n");
    String text = debug("");
    // go build exits with 2 on a compile error, and no dlv command may appear after it.
    assertTrue(text, text.contains("Compilation finished with exit code 2") && !text.contains("dlv "));
  }
}
